/*
 * Exposes a native sequence of DnsAddress values as a java.util.List. Each list operation is
 * forwarded through ovpncliJNI to the native container at swigCPtr. AbstractList supplies
 * iteration, indexOf, equals and similar methods on top of the get and size overrides here, while
 * the public mutators route to private do* helpers. The swigCMemOwn flag decides whether delete
 * frees the native storage, whether delete is called directly, through swigRelease or from
 * finalize.
 */
package net.alrolin.ovpn3;

import java.util.AbstractList;
import java.util.RandomAccess;

public class DnsOptions_AddressList extends AbstractList<DnsAddress> implements RandomAccess {
	  private transient long swigCPtr;
	  protected transient boolean swigCMemOwn;

	  protected DnsOptions_AddressList(long cPtr, boolean cMemoryOwn) 
	  {
	    swigCMemOwn = cMemoryOwn;
	    swigCPtr = cPtr;
	  }

	  protected static long getCPtr(DnsOptions_AddressList obj) 
	  {
	    return (obj == null) ? 0 : obj.swigCPtr;
	  }

	  /**
	   * Hands the native pointer to the caller. It throws if this wrapper does not own the
	   * pointer. Otherwise it clears the flag first, so the following delete only zeroes swigCPtr
	   * without freeing anything, and returns the old address; a null argument returns 0.
	   */
	  protected static long swigRelease(DnsOptions_AddressList obj) 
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
	   * Synchronized and repeatable: the first call frees the native container only if this
	   * wrapper owns it, and later calls see swigCPtr as 0 and do nothing.
	   */
	  public synchronized void delete() 
	  {
	    if (swigCPtr != 0) 
	    {
	      if (swigCMemOwn) 
	      {
	        swigCMemOwn = false;
	        ovpncliJNI.delete_DnsOptions_AddressList(swigCPtr);
	      }
	      swigCPtr = 0;
	    }
	  }

	  public DnsOptions_AddressList(DnsAddress[] initialElements) 
	  {
		  this();
		  // The array length is known, so capacity is reserved once before the adds; the Iterable
		  // constructor below cannot do this.
		  reserve(initialElements.length);

		  for (DnsAddress element : initialElements) 
		  {
			  add(element);
		  }
		}

	  public DnsOptions_AddressList(Iterable<DnsAddress> initialElements) 
	  {
		  this();
		  for (DnsAddress element : initialElements) 
		  {
		    add(element);
		  }
		}

	  @Override
	  public DnsAddress get(int index)
	  {
	    return doGet(index);
	  }

	  
	  @Override
	  public DnsAddress set(int index, DnsAddress e) {
	    return doSet(index, e);
	  }

	  @Override
	  public boolean add(DnsAddress e) {
	    // Structural changes bump modCount so AbstractList iterators fail fast; set leaves it
	    // unchanged because the size stays the same.
	    modCount++;
	    doAdd(e);
	    return true;
	  }

	  @Override
	  public void add(int index, DnsAddress e) {
	    modCount++;
	    doAdd(index, e);
	  }

	  @Override
	  public DnsAddress remove(int index) {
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

	  public DnsOptions_AddressList() {
	    this(ovpncliJNI.new_DnsOptions_AddressList__SWIG_0(), true);
	  }

	  public DnsOptions_AddressList(DnsOptions_AddressList other) {
	    this(ovpncliJNI.new_DnsOptions_AddressList__SWIG_1(getCPtr(other), other), true);
	  }

	  public long capacity() {
	    return ovpncliJNI.DnsOptions_AddressList_capacity(swigCPtr, this);
	  }

	  public void reserve(long n) {
	    ovpncliJNI.DnsOptions_AddressList_reserve(swigCPtr, this, n);
	  }

	  public boolean isEmpty() {
	    return ovpncliJNI.DnsOptions_AddressList_isEmpty(swigCPtr, this);
	  }

	  public void clear() {
	    ovpncliJNI.DnsOptions_AddressList_clear(swigCPtr, this);
	  }

	  public DnsOptions_AddressList(int count, DnsAddress value) {
	    this(ovpncliJNI.new_DnsOptions_AddressList__SWIG_2(count, DnsAddress.getCPtr(value), value), true);
	  }

	  private int doSize() {
	    return ovpncliJNI.DnsOptions_AddressList_doSize(swigCPtr, this);
	  }

	  private void doAdd(DnsAddress x) {
	    ovpncliJNI.DnsOptions_AddressList_doAdd__SWIG_0(swigCPtr, this, DnsAddress.getCPtr(x), x);
	  }

	  private void doAdd(int index, DnsAddress x) {
	    ovpncliJNI.DnsOptions_AddressList_doAdd__SWIG_1(swigCPtr, this, index, DnsAddress.getCPtr(x), x);
	  }

	  private DnsAddress doRemove(int index) {
	    return new DnsAddress(ovpncliJNI.DnsOptions_AddressList_doRemove(swigCPtr, this, index), true);
	  }

	  private DnsAddress doGet(int index) {
	    return new DnsAddress(ovpncliJNI.DnsOptions_AddressList_doGet(swigCPtr, this, index), false);
	  }

	  private DnsAddress doSet(int index, DnsAddress val) {
	    return new DnsAddress(ovpncliJNI.DnsOptions_AddressList_doSet(swigCPtr, this, index, DnsAddress.getCPtr(val), val), true);
	  }

	  private void doRemoveRange(int fromIndex, int toIndex) {
	    ovpncliJNI.DnsOptions_AddressList_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
	  }

	}
