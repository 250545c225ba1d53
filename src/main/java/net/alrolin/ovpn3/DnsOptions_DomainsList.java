/*
 * Presents a native container of DnsDomain entries as a java.util.List. Each operation passes
 * swigCPtr, plus any DnsDomain pointer, to an ovpncliJNI method. AbstractList builds iteration and
 * searching on the size and get overrides, and the mutators go through the private do* helpers.
 * Whether delete frees the native storage depends on swigCMemOwn, which is set by the constructor
 * that created the wrapper; delete may run explicitly, from swigRelease or from finalize.
 */
package net.alrolin.ovpn3;

import java.util.AbstractList;
import java.util.RandomAccess;

public class DnsOptions_DomainsList extends AbstractList<DnsDomain> implements RandomAccess {
	  /**
	   * Native container address, zeroed by delete.
	   */
	  private transient long swigCPtr;
	  protected transient boolean swigCMemOwn;

	  protected DnsOptions_DomainsList(long cPtr, boolean cMemoryOwn) 
	  {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }

	  protected static long getCPtr(DnsOptions_DomainsList obj) 
	  {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }

	  /**
	   * Transfers ownership out. A non-owning wrapper throws; otherwise the flag is cleared before
	   * delete, so delete just zeroes swigCPtr, and the previous address is returned. A null
	   * argument gives 0.
	   */
	  protected static long swigRelease(DnsOptions_DomainsList obj) 
	  {
	    long ptr = 0;
	    if (obj != null) {
	      if (!obj.swigCMemOwn)
	        throw new RuntimeException("Cannot release ownership as memory is not owned");
	      ptr = obj.swigCPtr;
	      obj.swigCMemOwn = false;
	      obj.delete();
	    }
	    return ptr;
	  }

	  @SuppressWarnings("deprecation")
	  protected void finalize() 
	  {
	    delete();
	  }

	  /**
	   * Clearing swigCMemOwn before the native free, and zeroing swigCPtr afterwards, lets a
	   * second call skip everything, such as a call from finalize after an explicit delete.
	   */
	  public synchronized void delete() 
	  {
	    if (swigCPtr != 0) 
	    {
	      if (swigCMemOwn) 
	      {
	        swigCMemOwn = false;
	        ovpncliJNI.delete_DnsOptions_DomainsList(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	  }

	  public DnsOptions_DomainsList(DnsDomain[] initialElements) 
	  {
		  this();
		  reserve(initialElements.length);

		  for (DnsDomain element : initialElements) 
		  {
			  add(element);
		  }
		}

	  public DnsOptions_DomainsList(Iterable<DnsDomain> initialElements) 
	  {
		  // No reserve here, since an Iterable gives no length ahead of iteration.
		  this();
		  for (DnsDomain element : initialElements) 
		  {
		    add(element);
		  }
		}

	  @Override
	  public DnsDomain get(int index)
	  {
	    return doGet(index);
	  }

	  
	  @Override
	  public DnsDomain set(int index, DnsDomain e) {
	    return doSet(index, e);
	  }

	  @Override
	  public boolean add(DnsDomain e) {
	    // modCount tracks structural changes for the fail-fast iterators that AbstractList
	    // provides; add always returns true because the element is appended unconditionally.
	    modCount++;
	    doAdd(e);
	    return true;
	  }

	  @Override
	  public void add(int index, DnsDomain e) {
	    modCount++;
	    doAdd(index, e);
	  }

	  @Override
	  public DnsDomain remove(int index) {
	    modCount++;
	    return doRemove(index);
	  }

	  @Override
	  protected void removeRange(int fromIndex, int toIndex) {
	    modCount++;
	    doRemoveRange(fromIndex, toIndex);
	  }

	  @Override
	  public int size() {
	    return doSize();
	  }

	  public DnsOptions_DomainsList() {
	    this(ovpncliJNI.new_DnsOptions_DomainsList__SWIG_0(), true);
	  }

	  public DnsOptions_DomainsList(DnsOptions_DomainsList other) {
	    this(ovpncliJNI.new_DnsOptions_DomainsList__SWIG_1(getCPtr(other), other), true);
	  }

	  public long capacity() {
	    return ovpncliJNI.DnsOptions_DomainsList_capacity(swigCPtr, this);
	  }

	  public void reserve(long n) {
	    ovpncliJNI.DnsOptions_DomainsList_reserve(swigCPtr, this, n);
	  }

	  public boolean isEmpty() {
	    return ovpncliJNI.DnsOptions_DomainsList_isEmpty(swigCPtr, this);
	  }

	  public void clear() {
	    ovpncliJNI.DnsOptions_DomainsList_clear(swigCPtr, this);
	  }

	  public DnsOptions_DomainsList(int count, DnsDomain value) {
	    this(ovpncliJNI.new_DnsOptions_DomainsList__SWIG_2(count, DnsDomain.getCPtr(value), value), true);
	  }

	  private int doSize() {
	    return ovpncliJNI.DnsOptions_DomainsList_doSize(swigCPtr, this);
	  }

	  private void doAdd(DnsDomain x) {
	    ovpncliJNI.DnsOptions_DomainsList_doAdd__SWIG_0(swigCPtr, this, DnsDomain.getCPtr(x), x);
	  }

	  private void doAdd(int index, DnsDomain x) {
	    ovpncliJNI.DnsOptions_DomainsList_doAdd__SWIG_1(swigCPtr, this, index, DnsDomain.getCPtr(x), x);
	  }

	  private DnsDomain doRemove(int index) {
	    return new DnsDomain(ovpncliJNI.DnsOptions_DomainsList_doRemove(swigCPtr, this, index), true);
	  }

	  private DnsDomain doGet(int index) {
	    return new DnsDomain(ovpncliJNI.DnsOptions_DomainsList_doGet(swigCPtr, this, index), false);
	  }

	  private DnsDomain doSet(int index, DnsDomain val) {
	    return new DnsDomain(ovpncliJNI.DnsOptions_DomainsList_doSet(swigCPtr, this, index, DnsDomain.getCPtr(val), val), true);
	  }

	  private void doRemoveRange(int fromIndex, int toIndex) {
	    ovpncliJNI.DnsOptions_DomainsList_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
	  }

	}
