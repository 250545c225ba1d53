/*
 * Stand-in for the native OpenVPN 3 client library's DnsAddress struct wrapper (see ovpncliJNI): the
 * pointer handling that DnsOptions_*List calls, and the struct's one field, address.
 */
package net.alrolin.ovpn3;

public class DnsAddress {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DnsAddress(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public DnsAddress() {
    this(ovpncliJNI.new_DnsAddress(), true);
  }

  protected static long getCPtr(DnsAddress obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      ovpncliJNI.delete_DnsAddress(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void setAddress(String value) {
    ovpncliJNI.DnsAddress_address_set(swigCPtr, this, value);
  }

  public String getAddress() {
    return ovpncliJNI.DnsAddress_address_get(swigCPtr, this);
  }
}
