/*
 * Stand-in for the native OpenVPN 3 client library's DnsDomain struct wrapper (see ovpncliJNI): the
 * pointer handling that DnsOptions_*List calls, and the struct's one field, domain.
 */
package net.alrolin.ovpn3;

public class DnsDomain {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected DnsDomain(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public DnsDomain() {
    this(ovpncliJNI.new_DnsDomain(), true);
  }

  protected static long getCPtr(DnsDomain obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      ovpncliJNI.delete_DnsDomain(swigCPtr);
    }
    swigCPtr = 0;
  }

  public void setDomain(String value) {
    ovpncliJNI.DnsDomain_domain_set(swigCPtr, this, value);
  }

  public String getDomain() {
    return ovpncliJNI.DnsDomain_domain_get(swigCPtr, this);
  }
}
