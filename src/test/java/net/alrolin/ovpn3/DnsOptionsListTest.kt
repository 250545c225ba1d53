/*
 * Checks the DNS option list classes as Kotlin mutable lists: inserting, setting, removing,
 * clearing a sub-list, copying and index checks.
 */
package net.alrolin.ovpn3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class DnsOptionsListTest {
    private fun address(a: String) = DnsAddress().apply { address = a }
    private fun domain(d: String) = DnsDomain().apply { domain = d }

    @Test
    fun theAddressListWorksAsAJavaList() {
        val list = DnsOptions_AddressList(arrayOf(address("1.1.1.1"), address("9.9.9.9")))
        // Adding at index 1 places the element between the two. set returns the element it
        // replaced.
        list.add(1, address("8.8.8.8"))
        assertEquals(listOf("1.1.1.1", "8.8.8.8", "9.9.9.9"), list.map { it.address })
        assertEquals("8.8.8.8", list.set(1, address("8.8.4.4")).address)
        // The list built from another list keeps its own elements. Later removals and clear leave
        // copy with three entries.
        val copy = DnsOptions_AddressList(list)
        assertEquals("1.1.1.1", list.removeAt(0).address)
        list.subList(0, 1).clear()
        assertEquals(listOf("9.9.9.9"), list.map { it.address })
        assertEquals(listOf("1.1.1.1", "8.8.4.4", "9.9.9.9"), copy.map { it.address })
        list.clear()
        assertTrue(list.isEmpty())
        assertEquals(3, copy.size)
    }

    @Test
    fun theDomainListCopiesItsElementsAndChecksIndexes() {
        val example = domain("example.org")
        // The list built from a count and an element holds copies, so changing example afterwards
        // leaves both entries as they were.
        val list = DnsOptions_DomainsList(2, example)
        example.domain = "changed.org"
        assertEquals(listOf("example.org", "example.org"), list.map { it.domain })
        // Indexes are checked. Getting at size, adding past size, removing at -1 and a sub-list
        // that runs past the end all throw, and none of them changes the size.
        for (bad in listOf({ list[2] }, { list.add(3, example) }, { list.removeAt(-1) }, { list.subList(1, 3).clear() }))
            assertThrows(IndexOutOfBoundsException::class.java) { bad() }
        assertEquals(2, list.size)
    }
}
