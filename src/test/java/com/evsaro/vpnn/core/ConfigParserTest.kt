/*
 * Feeds configuration text to ConfigParser and checks the profile that convertProfile builds from
 * it. It covers the bundled template, quoted arguments and comments, and lines that must be
 * rejected.
 */
package com.evsaro.vpnn.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.io.StringReader

class ConfigParserTest {
    /**
     * Parses the whole text and then converts it, so errors from either step come out of this
     * call.
     */
    private fun convert(config: String) = ConfigParser().apply { parseConfig(StringReader(config)) }.convertProfile()

    @Test
    fun theTemplateBecomesAProfileWhoseConfigNamesTheServer() {
        val profile = convert(File("src/main/assets/ovpn/template.ovpn").readText())
        // The inline ca block is kept as text in mCaFilename, running from the BEGIN marker to the
        // END marker.
        assertTrue(profile.mCaFilename!!.startsWith("-----BEGIN CERTIFICATE-----\n"))
        assertTrue(profile.mCaFilename!!.endsWith("-----END CERTIFICATE-----"))
        // The template names no server, so one TCP connection is set by hand before the config
        // text is generated. Flipping mUseUdp then changes the proto line from tcp-client to udp.
        profile.mConnections = arrayOf(Connection().apply { mServerName = "192.0.2.1"; mServerPort = "443"; mUseUdp = false })
        val config = profile.getConfigFile()
        assertTrue(config.contains("remote 192.0.2.1 443\nproto tcp-client\n"))
        assertTrue(config.contains("persist-tun\nremote-cert-tls server\ncipher AES-256-GCM\nauth SHA256\n<ca>\n-----BEGIN"))
        profile.mConnections[0].mUseUdp = true
        assertTrue(profile.getConfigFile().contains("proto udp\n"))
    }

    @Test
    fun quotedArgumentsAndCommentsAreRead() {
        // Lines starting with ; or # are skipped, and a # after an argument ends the line. Single
        // quotes keep the space inside, and a backslash escapes a double quote inside double
        // quotes.
        val profile = convert("; a comment\n# another\ncipher 'AES 128' # trailing\nauth \"SHA \\\"512\\\"\"\n\ndev tun0\n")
        assertEquals("AES 128", profile.mCipher)
        assertEquals("SHA \"512\"", profile.mAuth)
    }

    @Test
    fun brokenOrUnknownLinesAreErrors() {
        // Each input must fail: an unclosed quote, a ca block without its end tag, a compress
        // line, a tap device, and cipher with two arguments.
        for (broken in listOf("cipher \"AES", "<ca>\nno end", "compress lz4", "dev tap", "cipher a b"))
            assertThrows(broken, ConfigParser.ConfigParseError::class.java) { convert(broken) }
    }
}
