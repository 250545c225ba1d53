/*
 * Stand-in for the native OpenVPN 3 client library's JNI entry points (the native library cannot
 * be had here): only the ones that DnsOptions_AddressList, DnsOptions_DomainsList, DnsAddress and
 * DnsDomain call. A "native" pointer is a key into a table kept in Java: a list is an ArrayList of
 * element pointers, an element a one-field struct (String[1]). As natively, a list holds its own
 * copies: add and set copy the element, get points into the list, remove and set hand back an
 * element that the caller owns.
 */
package net.alrolin.ovpn3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ovpncliJNI {
  private static final Map<Long, Object> heap = new ConcurrentHashMap<>();
  private static final Map<Long, Long> reserved = new ConcurrentHashMap<>();
  /**
   * Pointers count up from 1 and are never reused, so one used after its delete finds no entry and
   * fails here, whereas freed native memory can be handed out again.
   */
  private static final AtomicLong next = new AtomicLong(1);

  private static long alloc(Object o) {
    long ptr = next.getAndIncrement();
    heap.put(ptr, o);
    return ptr;
  }

  private static void free(long ptr) {
    Object o = heap.remove(ptr);
    reserved.remove(ptr);
    if (o instanceof List) for (Object e : (List<?>) o) heap.remove((Long) e);
  }

  @SuppressWarnings("unchecked")
  private static List<Long> list(long ptr) {
    return (List<Long>) heap.get(ptr);
  }

  private static String[] struct(long ptr) {
    return (String[]) heap.get(ptr);
  }

  private static long copy(long element) {
    return alloc(new String[] {struct(element)[0]});
  }

  private static void check(boolean ok) {
    if (!ok) throw new IndexOutOfBoundsException("vector index out of range");
  }

  private static long newList() { return alloc(new ArrayList<Long>()); }

  private static long copyList(long other) {
    long ptr = newList();
    for (long e : list(other)) list(ptr).add(copy(e));
    return ptr;
  }

  private static long filledList(int count, long value) {
    long ptr = newList();
    // A negative count gives an empty list here; SWIG's vector constructor throws
    // IndexOutOfBoundsException (from std::out_of_range) for it.
    for (int i = 0; i < count; i++) list(ptr).add(copy(value));
    return ptr;
  }

  /**
   * Capacity never exceeds size here unless reserve asked for more; a native std::vector's growth
   * may leave spare capacity beyond its size.
   */
  private static long capacity(long ptr) { return Math.max(list(ptr).size(), reserved.getOrDefault(ptr, 0L)); }

  private static void reserve(long ptr, long n) { reserved.merge(ptr, n, Math::max); }

  private static void clear(long ptr) {
    for (long e : list(ptr)) heap.remove(e);
    list(ptr).clear();
  }

  private static void add(long ptr, int index, long value) {
    check(index >= 0 && index <= list(ptr).size());
    list(ptr).add(index, copy(value));
  }

  private static long remove(long ptr, int index) {
    check(index >= 0 && index < list(ptr).size());
    return list(ptr).remove(index);
  }

  private static long get(long ptr, int index) {
    check(index >= 0 && index < list(ptr).size());
    return list(ptr).get(index);
  }

  private static long set(long ptr, int index, long value) {
    check(index >= 0 && index < list(ptr).size());
    return list(ptr).set(index, copy(value));
  }

  private static void removeRange(long ptr, int from, int to) {
    check(from >= 0 && from <= to && to <= list(ptr).size());
    List<Long> range = list(ptr).subList(from, to);
    for (long e : range) heap.remove(e);
    range.clear();
  }

  public static long new_DnsAddress() { return alloc(new String[1]); }
  public static void delete_DnsAddress(long ptr) { free(ptr); }
  public static void DnsAddress_address_set(long ptr, DnsAddress self, String value) { struct(ptr)[0] = value; }
  public static String DnsAddress_address_get(long ptr, DnsAddress self) { return struct(ptr)[0]; }

  public static long new_DnsDomain() { return alloc(new String[1]); }
  public static void delete_DnsDomain(long ptr) { free(ptr); }
  public static void DnsDomain_domain_set(long ptr, DnsDomain self, String value) { struct(ptr)[0] = value; }
  public static String DnsDomain_domain_get(long ptr, DnsDomain self) { return struct(ptr)[0]; }

  public static long new_DnsOptions_AddressList__SWIG_0() { return newList(); }
  public static long new_DnsOptions_AddressList__SWIG_1(long other, DnsOptions_AddressList o) { return copyList(other); }
  public static long new_DnsOptions_AddressList__SWIG_2(int count, long value, DnsAddress v) { return filledList(count, value); }
  public static void delete_DnsOptions_AddressList(long ptr) { free(ptr); }
  public static long DnsOptions_AddressList_capacity(long ptr, DnsOptions_AddressList self) { return capacity(ptr); }
  public static void DnsOptions_AddressList_reserve(long ptr, DnsOptions_AddressList self, long n) { reserve(ptr, n); }
  public static boolean DnsOptions_AddressList_isEmpty(long ptr, DnsOptions_AddressList self) { return list(ptr).isEmpty(); }
  public static void DnsOptions_AddressList_clear(long ptr, DnsOptions_AddressList self) { clear(ptr); }
  public static int DnsOptions_AddressList_doSize(long ptr, DnsOptions_AddressList self) { return list(ptr).size(); }
  public static void DnsOptions_AddressList_doAdd__SWIG_0(long ptr, DnsOptions_AddressList self, long x, DnsAddress v) { add(ptr, list(ptr).size(), x); }
  public static void DnsOptions_AddressList_doAdd__SWIG_1(long ptr, DnsOptions_AddressList self, int index, long x, DnsAddress v) { add(ptr, index, x); }
  public static long DnsOptions_AddressList_doRemove(long ptr, DnsOptions_AddressList self, int index) { return remove(ptr, index); }
  public static long DnsOptions_AddressList_doGet(long ptr, DnsOptions_AddressList self, int index) { return get(ptr, index); }
  public static long DnsOptions_AddressList_doSet(long ptr, DnsOptions_AddressList self, int index, long x, DnsAddress v) { return set(ptr, index, x); }
  public static void DnsOptions_AddressList_doRemoveRange(long ptr, DnsOptions_AddressList self, int from, int to) { removeRange(ptr, from, to); }

  public static long new_DnsOptions_DomainsList__SWIG_0() { return newList(); }
  public static long new_DnsOptions_DomainsList__SWIG_1(long other, DnsOptions_DomainsList o) { return copyList(other); }
  public static long new_DnsOptions_DomainsList__SWIG_2(int count, long value, DnsDomain v) { return filledList(count, value); }
  public static void delete_DnsOptions_DomainsList(long ptr) { free(ptr); }
  public static long DnsOptions_DomainsList_capacity(long ptr, DnsOptions_DomainsList self) { return capacity(ptr); }
  public static void DnsOptions_DomainsList_reserve(long ptr, DnsOptions_DomainsList self, long n) { reserve(ptr, n); }
  public static boolean DnsOptions_DomainsList_isEmpty(long ptr, DnsOptions_DomainsList self) { return list(ptr).isEmpty(); }
  public static void DnsOptions_DomainsList_clear(long ptr, DnsOptions_DomainsList self) { clear(ptr); }
  public static int DnsOptions_DomainsList_doSize(long ptr, DnsOptions_DomainsList self) { return list(ptr).size(); }
  public static void DnsOptions_DomainsList_doAdd__SWIG_0(long ptr, DnsOptions_DomainsList self, long x, DnsDomain v) { add(ptr, list(ptr).size(), x); }
  public static void DnsOptions_DomainsList_doAdd__SWIG_1(long ptr, DnsOptions_DomainsList self, int index, long x, DnsDomain v) { add(ptr, index, x); }
  public static long DnsOptions_DomainsList_doRemove(long ptr, DnsOptions_DomainsList self, int index) { return remove(ptr, index); }
  public static long DnsOptions_DomainsList_doGet(long ptr, DnsOptions_DomainsList self, int index) { return get(ptr, index); }
  public static long DnsOptions_DomainsList_doSet(long ptr, DnsOptions_DomainsList self, int index, long x, DnsDomain v) { return set(ptr, index, x); }
  public static void DnsOptions_DomainsList_doRemoveRange(long ptr, DnsOptions_DomainsList self, int from, int to) { removeRange(ptr, from, to); }
}
