/*
 * Keeps a list of tag names, asks the Container service to build a control container for them, and
 * mirrors that container's values in a byte array wrapped by a little-endian ByteBuffer. The add,
 * remove and clear methods edit the tag list and mark the structure dirty. create, which update
 * also calls while the structure is dirty, rebuilds the control container, sizes the byte array to
 * what the control reports and maps each tag to its item information by position. The set methods
 * encode values at an item's offset and the get methods decode them, all through one shared buffer
 * whose position each call resets. update hands the handle and the same byte array to
 * Container.update.
 */
package com.soldalor.mlpi;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import com.soldalor.mlpi.Container.ContainerAccess;
import com.soldalor.mlpi.Container.ContainerHandle;
import com.soldalor.mlpi.Container.ContainerItemInformation;

/**
 * Groups a list of tags into a container on the control and gives read and write access
 * to their values through a little-endian byte buffer.
 */
public class ContainerStructure {
	/**
	 * These are the bounds used to range-check unsigned control types before they are stored in
	 * signed Java slots. The 64-bit maximum is held as a BigInteger because it exceeds
	 * Long.MAX_VALUE and can only be compared with compareTo.
	 */
	private static final BigInteger ULLONG_MAX_VALUE = new BigInteger("18446744073709551615");
	private static final long ULONG_MAX_VALUE = 0xFFFFFFFFl; 
	private static final int USHORT_MAX_VALUE = 0xFFFF; 
	private static final short UCHAR_MAX_VALUE = 0xFF;
	/**
	 * All minimum bounds are zero. The 64-bit one is a BigInteger so the same compareTo checks
	 * apply at both ends.
	 */
	private static final BigInteger ULLONG_MIN_VALUE = BigInteger.ZERO;
	private static final long ULONG_MIN_VALUE = 0l; 
	private static final int USHORT_MIN_VALUE = 0; 
	private static final short UCHAR_MIN_VALUE = 0;
	
	/**
	 * This is the service that creates, updates, destroys and describes the control container
	 * behind this structure.
	 */
	private final Container _container;
	private final String _name;
	/**
	 * The access flag is passed unchanged to every Container.create call.
	 */
	private final ContainerAccess _accessFlag;
	/**
	 * Tag names are kept in insertion order, and duplicates are allowed. create relies on position
	 * i here matching the i-th entry that getItemInformation returns.
	 */
	private List<String> _tagList = new LinkedList<String>();
	/**
	 * Item information in the order the control returns it, filled by create and read by
	 * getDataByTagAsObject(int), which therefore needs a prior create.
	 */
	private ContainerItemInformation[] _itemInfosArray;
	/**
	 * Maps each tag name to its item information. It is rebuilt by create and emptied by clear.
	 */
	private HashMap<String, ContainerItemInformation> _itemInfosMap = new HashMap<String, ContainerItemInformation>();
	/**
	 * Starts true, so the first update creates the container. It becomes true again after any list
	 * change or destroy.
	 */
	private boolean _isDirty = true;
    /**
     * This handle is filled by Container.create. create and destroy treat a containerID of -1 as
     * having no container, and they reset both IDs to -1 after destroying.
     */
    private ContainerHandle _containerHandle = new ContainerHandle();
	/**
	 * A one-byte placeholder until create replaces it with an array of the size the control
	 * reports. getDataAsByteStream returns this very array.
	 */
	private byte[] _data = new byte[1];
	/**
	 * A view over _data set to little-endian in create. It is null before create and after
	 * destroy, and every get and set method checks it first.
	 */
	private ByteBuffer _buffer;
	
	
	/**
	 * Package-private, so instances are made by code in this package. No control container exists
	 * until create is called.
	 */
	ContainerStructure(Container container, String name, ContainerAccess accessFlag){
		_name = name;
		_container=container;
		_accessFlag=accessFlag;
	}
	
	/**
	 * Releases the control container when the object is collected. This is harmless after an
	 * explicit destroy because destroy checks containerID first.
	 */
	@Override
	public void finalize(){
		destroy();
	}
	
	public String getName(){
		return _name;
	}
	
	/**
	 * Empties the tag list and the name map but leaves the current control container, buffer and
	 * item array in place until the next create rebuilds them.
	 */
	public void clear(){
		_tagList.clear();
		_itemInfosMap.clear();
		_isDirty = true;
	}
	
	/**
	 * Accepts one name or several separated by semicolons, so "a;b;c" adds three tags.
	 * StringTokenizer skips empty tokens, so "a;;b" adds two. A string with no tokens leaves the
	 * dirty flag unchanged.
	 */
	public void add(String tagName){
		StringTokenizer tokenizer = new StringTokenizer(tagName, ";");
		
		while (tokenizer.hasMoreTokens()) {
			_tagList.add(tokenizer.nextToken());
			_isDirty = true;
		}		
	}
	
	/**
	 * Each element may itself hold several semicolon-separated names.
	 */
	public void add(String[] tagNames) {
		for (String item : tagNames) {
			add(item);
		}
	}
	
	/**
	 * List.remove drops only the first occurrence of each name, so a tag added twice needs two
	 * removals. Names that are not in the list are ignored but still mark the structure dirty.
	 */
	public void remove(String tagName){
		StringTokenizer tokenizer = new StringTokenizer(tagName, ";");
		
		while (tokenizer.hasMoreTokens()) {
			_tagList.remove(tokenizer.nextToken());
			_isDirty = true;
		}	
	}
	
	public void remove(String[] tagNames) {
		for (String item : tagNames) {
			remove(item);
		}
	}
	
	/**
	 * Returns a new array in insertion order, so changing it does not affect the structure.
	 */
	public String[] get(){
		return _tagList.toArray(new String[_tagList.size()]);
	}
	
	/**
	 * Does nothing unless the structure is dirty, so repeated calls are cheap. Otherwise it
	 * releases any existing control container, builds a new one from the current tag list, resizes
	 * the byte mirror and rebuilds the name map.
	 */
	public void create(){
		if (_isDirty) {
			//if container is already created, destroy internal ContainerHandle
			if (_containerHandle.containerID != -1) {
				_container.destroy(_containerHandle);
				_containerHandle.connectionID = -1;
				_containerHandle.containerID = -1;
			}
			
			//create new container
			StringBuilder builder = new StringBuilder();
			for (String item : _tagList){
				builder.append(item);
				builder.append(";");
			}
			
			// Container.create fills _containerHandle and returns the byte size of the whole
			// container, which sizes the new mirror array. Arrays obtained earlier from
			// getDataAsByteStream are no longer the one that update uses.
			int byteSize = _container.create(builder.toString(), _accessFlag, _containerHandle);
			_data = new byte[byteSize];
			_buffer = ByteBuffer.wrap(_data);
			// The control's values are laid out little-endian. Without this setting the ByteBuffer
			// default of big-endian would swap the bytes of every multi-byte value.
			_buffer.order(ByteOrder.LITTLE_ENDIAN);
			
			//fill item infos array and hash map
			int index = 0;
			_itemInfosMap.clear();
			_itemInfosArray = _container.getItemInformation(_containerHandle);
			for (ContainerItemInformation item : _itemInfosArray){
				_itemInfosMap.put(_tagList.get(index), item);
				index++;
			}
			
			// The flag is cleared only after every step has finished. If Container.create throws,
			// the flag stays true and the next create or update tries again.
			_isDirty = false;
		}
	}
	
	/**
	 * Releases the control container and drops the buffer, so every get and set throws until
	 * create() builds a new one; marks the structure dirty so that create() does.
	 */
	public void destroy(){
		if (_containerHandle.containerID != -1) {
			_container.destroy(_containerHandle);
			_containerHandle.connectionID = -1;
			_containerHandle.containerID = -1;
		}
		
		_buffer = null;
		_isDirty = true;
	}
	
	/**
	 * Rebuilds the container first if the tag list changed, so the handle and _data always match
	 * the current tags. Container.update then receives the handle and the same byte array that the
	 * get and set methods work on.
	 */
	public void update(){
		if (_isDirty) {
			create();
		}
		
		_container.update(_containerHandle, _data);
	}
	
	
	//Set the data for the specified item from an array; non-array values are handled as Number.
	public void setDataByItemInfo(ContainerItemInformation itemInfo, Object data){
		if (_buffer != null) {
			if (!isArray(data)) {
				setDataByItemInfo(itemInfo, (Number)data);
				return;
			}
			
			int length = Array.getLength(data);
			// This sets the shared buffer to the item's start. Each put then advances it, so
			// elements are written one after another.
			_buffer.position(itemInfo.offset);
			switch(itemInfo.type){
			
			case TYPE_CHAR_ARRAY:
				// Capacity is the item's byte size divided by the element width, so a 10-byte item
				// takes up to 10 values. A longer array throws before anything is written.
				if (length <= itemInfo.dataSize/Byte.BYTES) {
					for (int index=0; index<length; index++){
						_buffer.put(Array.getByte(data, index));
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
				
			case TYPE_UCHAR_ARRAY:
				if (length <= itemInfo.dataSize/Byte.BYTES) {
					for (int index=0; index<length; index++){
						// Only the low 8 bits of each element are stored, so 255 becomes byte
						// 0xFF. Array.getShort also accepts a byte[] of raw values.
						_buffer.put((byte)(Array.getShort(data, index) & 0xFF));
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
				
			case TYPE_SHORT_ARRAY:
				// A 20-byte item holds at most 10 shorts.
				if (length <= itemInfo.dataSize/Short.BYTES) {
					for (int index=0; index<length; index++){
						_buffer.putShort(Array.getShort(data, index));
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
			case TYPE_USHORT_ARRAY:
				if (length <= itemInfo.dataSize/Short.BYTES) {
					for (int index=0; index<length; index++){
						// Each element is masked to its low 16 bits rather than checked, so 65535
						// is written as 0xFFFF and 65536 as 0.
						_buffer.putShort((short)(Array.getInt(data, index) & 0xFFFF));
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
				
			case TYPE_LONG_ARRAY:
				// LONG is 4 bytes here, so the capacity divides by Integer.BYTES.
				if (length <= itemInfo.dataSize/Integer.BYTES) {
					for (int index=0; index<length; index++){
						_buffer.putInt(Array.getInt(data, index));
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
				
			case TYPE_ULONG_ARRAY:
				if (length <= itemInfo.dataSize/Integer.BYTES) {
					for (int index=0; index<length; index++){
						// Masking with 0xFFFFFFFF keeps the low 32 bits, so 4294967295L is stored
						// as four 0xFF bytes.
						_buffer.putInt((int)(Array.getLong(data, index) & 0xFFFFFFFFl));
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
			
			case TYPE_LLONG_ARRAY:
				if (length <= itemInfo.dataSize/Long.BYTES) {
					for (int index=0; index<length; index++){
						_buffer.putLong(Array.getLong(data, index));
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
				
			case TYPE_ULLONG_ARRAY:
				if (length <= itemInfo.dataSize/Long.BYTES) {
					// This branch needs a BigInteger[]; the cast throws ClassCastException for any
					// other array. longValue keeps the low 64 bits, so 18446744073709551615
					// becomes -1L, which has the same bit pattern.
					BigInteger[] bigIntValues = (BigInteger[])data;
					for (int index=0; index<length; index++){
						_buffer.putLong(bigIntValues[index].longValue());
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
			
			case TYPE_BOOL8_ARRAY:
				if (length <= itemInfo.dataSize/Byte.BYTES) {
					for (int index=0; index<length; index++){
						// true writes 1 and false writes 0, using one byte per element.
						int value = (Array.getBoolean(data, index)) ? 1 : 0;
						_buffer.put((byte)value);
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
			 
			case TYPE_FLOAT_ARRAY:
				if (length <= itemInfo.dataSize/Float.BYTES) {
					for (int index=0; index<length; index++){
						_buffer.putFloat(Array.getFloat(data, index));
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
				
			case TYPE_DOUBLE_ARRAY:
				if (length <= itemInfo.dataSize/Double.BYTES) {
					for (int index=0; index<length; index++){
						_buffer.putDouble(Array.getDouble(data, index));
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
				break;
				
			// Reached when an array is passed for a scalar or TYPE_CHAR_UTF8 item.
			default:		
				throw new RuntimeException("Unsupported type in container. Expected: " + itemInfo.type.toString());
			}
		}
		else {
			// Thrown before the first create and after destroy.
			throw new RuntimeException("Container not initialized! You need to successfully call create()!");
		}
	}
	
	//Set the data for the specified item. Values out of the range of the target type throw an ArithmeticException.
	public void setDataByItemInfo(ContainerItemInformation itemInfo, Number data){
		if (_buffer != null) {
			_buffer.position(itemInfo.offset);
			
			switch(itemInfo.type){
			case TYPE_CHAR_ARRAY:
			case TYPE_CHAR: 				//byte
				
				if ((data.longValue() >= Byte.MIN_VALUE) && (data.longValue() <= Byte.MAX_VALUE)) {
					_buffer.put(data.byteValue());
				}else{
					throw new ArithmeticException("Data " + data.toString() + " can not be converted to SHORT type!");
				}				
				break;
				
			case TYPE_UCHAR_ARRAY:
			case TYPE_UCHAR: 				//unsigned byte (short)
				
				// UCHAR accepts 0 to 255. byteValue then keeps the low 8 bits, so 200 is stored as
				// byte -56, whose bits read back as 200.
				if ((data.longValue() >= UCHAR_MIN_VALUE) && (data.longValue() <= UCHAR_MAX_VALUE)) {
					_buffer.put(data.byteValue());
				}else{
					throw new ArithmeticException("Data " + data.toString() + " can not be converted to UCHAR type!");
				}				
				break;
				
			case TYPE_SHORT_ARRAY:
			case TYPE_SHORT: 				//2-byte signed integer (short)
				
				if ((data.longValue() >= Short.MIN_VALUE) && (data.longValue() <= Short.MAX_VALUE)) {
					_buffer.putShort(data.shortValue());
				}else{
					throw new ArithmeticException("Data " + data.toString() + " can not be converted to SHORT type!");
				}				
				break;
				
			case TYPE_USHORT_ARRAY:
			case TYPE_USHORT: 				//2-byte unsigned integer (int)
								
				// USHORT accepts 0 to 65535, and shortValue wraps the value. So 40000 is stored as
				// -25536, which has the same 16 bits.
				if ((data.longValue() >= USHORT_MIN_VALUE) && (data.longValue() <= USHORT_MAX_VALUE)) {
					_buffer.putShort(data.shortValue());
				}else{
					throw new ArithmeticException("Data " + data.toString() + " can not be converted to USHORT type!");
				}				
				break;
				
			case TYPE_LONG_ARRAY:
			case TYPE_LONG: 				//4-byte signed integer (int)
				
				if ((data.longValue() >= Integer.MIN_VALUE) && (data.longValue() <= Integer.MAX_VALUE)) {
					_buffer.putInt(data.intValue());
				}else{
					throw new ArithmeticException("Data " + data.toString() + " can not be converted to USHORT type!");
				}				
				break;
				
			case TYPE_ULONG_ARRAY:
			case TYPE_ULONG: 				//4-byte unsigned integer (long)
				
				// ULONG accepts 0 to 4294967295, and intValue keeps the low 32 bits.
				if ((data.longValue() >= ULONG_MIN_VALUE) && (data.longValue() <= ULONG_MAX_VALUE)) {
					_buffer.putInt(data.intValue());
				}else{
					throw new ArithmeticException("Data " + data.toString() + " can not be converted to ULONG type!");
				}				
				break;
				
			case TYPE_LLONG_ARRAY:
			case TYPE_LLONG: 				//8-byte signed integer (long)
				
				if ((data.longValue() >= Long.MIN_VALUE) && (data.longValue() <= Long.MAX_VALUE)) {
					_buffer.putLong(data.longValue());
				}else{
					throw new ArithmeticException("Data " + data.toString() + " can not be converted to LLONG type!");
				}	
				break;
		
			case TYPE_ULLONG_ARRAY:
			case TYPE_ULLONG: 				//8-byte unsigned integer (long)
										
				// Going through the decimal text keeps the full value of a BigInteger, so
				// 18446744073709551615 passes the check. A Number whose text is not an integer
				// literal, such as Double 1.0, makes the BigInteger constructor throw
				// NumberFormatException.
				BigInteger bigIntValue = new BigInteger(data.toString());
				
				if ((bigIntValue.compareTo(ULLONG_MIN_VALUE) >= 0) && (bigIntValue.compareTo(ULLONG_MAX_VALUE) <= 0)) {
					_buffer.putLong(bigIntValue.longValue());
				}else{
					throw new ArithmeticException("Data " + data.toString() + " can not be converted to ULLONG type!");
				}
				break;
			
			case TYPE_BOOL8_ARRAY:
			case TYPE_BOOL8: {				//1-byte logical value
				// intValue truncates before the test, so 0.5 is stored as 0 and 2 as 1.
				int value = (data.intValue() != 0) ? 1 : 0;
				_buffer.put((byte)value);
				break;
			}
			
			case TYPE_FLOAT_ARRAY:
			case TYPE_FLOAT: 	 			// 4-byte IEEE float
				
				// Values beyond the float range are rejected rather than turned into infinity. NaN
				// passes because both comparisons are false for it.
				if ((data.doubleValue() < -Float.MAX_VALUE) || (data.doubleValue() > Float.MAX_VALUE) ) {
					throw new ArithmeticException("Data " + data.toString() + " can not be converted to LLONG type!");
				}

				_buffer.putFloat(data.floatValue());
				
				break;
				
			case TYPE_DOUBLE_ARRAY:
			case TYPE_DOUBLE: 				//8-byte IEEE float
				// No range check is needed because doubleValue always yields a double.
				_buffer.putDouble(data.doubleValue());
				break;
				
			case TYPE_CHAR_UTF8:
				// The Number is stored as its decimal text, so Integer 42 becomes the bytes '4',
				// '2' and 0.
				String strValue = data.toString();
				// The length must be strictly below the item size so at least one byte stays free
				// for the terminating zero, e.g. a 10-byte item takes at most 9 characters. ISO-8859-1 yields one byte per
				// character.
				if (strValue.length() < itemInfo.dataSize/Byte.BYTES) {
					try {
						// ISO-8859-1 is a standard charset on every Java platform. The catch
						// exists because the overload taking a charset name declares
						// UnsupportedEncodingException.
						byte[] b = strValue.getBytes("ISO-8859-1");
						_buffer.put(b).put((byte)0);					
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException("String cannot be converted to ansi string. Data: " + data);
					}				
				}else{
					throw new RuntimeException("String too long for container element. Data: " + strValue);
				}
				break;
				
			default:		
				throw new RuntimeException("Unsupported type in container. Type: " + itemInfo.type.toString());
			}
		}
		else {
			throw new RuntimeException("Container not initialized! You need to successfully call create()!");
		}
	}
	
	
	//Parses the string into the target type (array elements are separated by spaces). Values out of the range of the target type throw an ArithmeticException.
	public void setDataByItemInfo(ContainerItemInformation itemInfo, String data){
		if (_buffer != null) {
			_buffer.position(itemInfo.offset);
			
			switch(itemInfo.type){
			case TYPE_CHAR_ARRAY:
				{
					String dataArray[] = data.split(" ");
					// The element count is checked before any byte is written.
					if (dataArray.length <= itemInfo.dataSize/Byte.BYTES) {
						for (int index=0; index<dataArray.length; index++){
							_buffer.put(Byte.parseByte(dataArray[index]));
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
				
			case TYPE_UCHAR_ARRAY:
				{
					String dataArray[] = data.split(" ");
					if (dataArray.length <= itemInfo.dataSize/Byte.BYTES) {
						for (int index=0; index<dataArray.length; index++){
							// Parsing as short lets 0 to 255 be checked before narrowing, so "255"
							// is stored as byte -1. "300" fails the range check, and "70000"
							// already fails in parseShort.
							short value = Short.parseShort(dataArray[index]);
							
							if ((value >= UCHAR_MIN_VALUE) && (value <= UCHAR_MAX_VALUE)) {
								_buffer.put((byte)value);
							}else{
								throw new ArithmeticException("String '" + data + "' @ index [" + index +  "] can not be converted to UCHAR_ARRAY type!");
							}	
							
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
				
			case TYPE_SHORT_ARRAY:
				{
					String dataArray[] = data.split(" ");
					if (dataArray.length <= itemInfo.dataSize/Short.BYTES) {
						for (int index=0; index<dataArray.length; index++){
							_buffer.putShort(Short.parseShort(dataArray[index]));
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
				
			case TYPE_USHORT_ARRAY:
				{
					String dataArray[] = data.split(" ");
					if (dataArray.length <= itemInfo.dataSize/Short.BYTES) {
						for (int index=0; index<dataArray.length; index++){
							// Parsing as int holds the full range from 0 to 65535 before narrowing
							// to 16 bits.
							int value = Integer.parseInt(dataArray[index]);
							
							if ((value >= USHORT_MIN_VALUE) && (value <= USHORT_MAX_VALUE)) {
								_buffer.putShort((short)value);
							}else{
								throw new ArithmeticException("String '" + data + "' @ index [" + index +  "] can not be converted to USHORT_ARRAY type!");
							}	
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
				
			case TYPE_LONG_ARRAY:
				{
					String dataArray[] = data.split(" ");
					if (dataArray.length <= itemInfo.dataSize/Integer.BYTES) {
						for (int index=0; index<dataArray.length; index++){
							_buffer.putInt(Integer.parseInt(dataArray[index]));
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
				
			case TYPE_ULONG_ARRAY:
				{
					String dataArray[] = data.split(" ");
					if (dataArray.length <= itemInfo.dataSize/Integer.BYTES) {
						for (int index=0; index<dataArray.length; index++){
							// Parsing as long holds the full range from 0 to 4294967295 before
							// narrowing to 32 bits.
							long value = Long.parseLong(dataArray[index]);
							
							if ((value >= ULONG_MIN_VALUE) && (value <= ULONG_MAX_VALUE)) {
								_buffer.putInt((int)value);
							}else{
								throw new ArithmeticException("String '" + data + "' @ index [" + index +  "] can not be converted to ULONG_ARRAY type!");
							}	
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
			
			case TYPE_LLONG_ARRAY:
				{
					String dataArray[] = data.split(" ");
					if (dataArray.length <= itemInfo.dataSize/Long.BYTES) {
						for (int index=0; index<dataArray.length; index++){
							_buffer.putLong(Long.parseLong(dataArray[index]));
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
				
			case TYPE_ULLONG_ARRAY:
				{
					String dataArray[] = data.split(" ");
					if (dataArray.length <= itemInfo.dataSize/Long.BYTES) {
												
						for (int index=0; index<dataArray.length; index++){
							// BigInteger parses values above Long.MAX_VALUE, so
							// "18446744073709551615" passes and longValue stores it as -1L.
							BigInteger value = new BigInteger(dataArray[index]);
							
							if ((value.compareTo(ULLONG_MIN_VALUE) < 0) || (value.compareTo(ULLONG_MAX_VALUE) > 0)) {
								throw new ArithmeticException("String '" + data + "' @ index [" + index +  "] can not be converted to ULLONG_ARRAY type!");
							}		
							
							_buffer.putLong(value.longValue());
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
			
			case TYPE_BOOL8_ARRAY: {
				String dataArray[] = data.split(" ");
				if (dataArray.length <= itemInfo.dataSize/Byte.BYTES) {
					for (int index=0; index<dataArray.length; index++){
						// Boolean.parseBoolean ignores case, so "true" and "TRUE" give 1. Any
						// other token, including "1", gives 0.
						int value = (Boolean.parseBoolean(dataArray[index])) ? 1 : 0;
						_buffer.put((byte)value);
					}
				}else{
					throw new RuntimeException("Array is too long for container element in container " + _name);
				}
			}
			break;
			 
			case TYPE_FLOAT_ARRAY:
				{
					String dataArray[] = data.split(" ");
					if (dataArray.length <= itemInfo.dataSize/Float.BYTES) {
						for (int index=0; index<dataArray.length; index++){
							_buffer.putFloat(Float.parseFloat(dataArray[index]));
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
				
			case TYPE_DOUBLE_ARRAY:
				{
					String dataArray[] = data.split(" ");
					if (dataArray.length <= itemInfo.dataSize/Double.BYTES) {
						for (int index=0; index<dataArray.length; index++){
							_buffer.putDouble(Double.parseDouble(dataArray[index]));
						}
					}else{
						throw new RuntimeException("Array is too long for container element in container " + _name);
					}
				}
				break;
			
			// The signed parse methods reject text outside their type's range, so "128" throws
			// NumberFormatException for CHAR and needs no extra check.
			case TYPE_CHAR: {				//byte
				_buffer.put(Byte.parseByte(data));
				break;
			}
			
			case TYPE_UCHAR: {				//unsigned byte (short)
				// Parsing as short lets 0 to 255 be checked before narrowing; "-1" and "256" throw
				// ArithmeticException.
				short value = Short.parseShort(data);				
				if ((value >= UCHAR_MIN_VALUE) && (value <= UCHAR_MAX_VALUE)) {
					_buffer.put((byte)value);					
				}else{
					throw new ArithmeticException("String " + data + " can not be converted to UCHAR type!");				
				}	
			break;
			}

			case TYPE_SHORT: {				//2-byte signed integer (short)
					_buffer.putShort(Short.parseShort(data));
					break;
				}	
					
			case TYPE_USHORT: {				//2-byte unsigned integer (int)
				int value = Integer.parseInt(data);
				
				if ((value >= USHORT_MIN_VALUE) && (value <= USHORT_MAX_VALUE)) {
					_buffer.putShort((short)value);					
				}else{
					throw new ArithmeticException("String " + data + " can not be converted to USHORT type!");				
				}	
				break;
			}
			
			case TYPE_LONG: {				//4-byte signed integer (int)
					_buffer.putInt(Integer.parseInt(data));
					break;
				}
				
			case TYPE_ULONG: {				//4-byte unsigned integer (long)
				long value = Long.parseLong(data);
					
				if ((value >= ULONG_MIN_VALUE) && (value <= ULONG_MAX_VALUE)) {
						_buffer.putInt((int)value);				
				}else{
					throw new ArithmeticException("String " + data + " can not be converted to ULONG type!");				
				}		
				
				break;
			}	
			
			case TYPE_LLONG: {				//8-byte signed integer (long)
					_buffer.putLong(Long.parseLong(data));
					break;
			}
		
			case TYPE_ULLONG: {				//8-byte unsigned integer (long)
					BigInteger value = new BigInteger(data);
					if ((value.compareTo(ULLONG_MIN_VALUE) >= 0) && (value.compareTo(ULLONG_MAX_VALUE) <= 0)) {
						_buffer.putLong(value.longValue());
					}else{
						throw new ArithmeticException("String " + data + " can not be converted to ULLONG type!");				
					}
					break;
			}
			
			case TYPE_FLOAT: { 	 			// 4-byte IEEE float	
					_buffer.putFloat(Float.parseFloat(data));
					break;
				}
				
			case TYPE_DOUBLE: {				//8-byte IEEE float
					_buffer.putDouble(Double.parseDouble(data));
					break;
			}
			
			case TYPE_BOOL8: {				//1-byte logical value
				int value = (Boolean.parseBoolean(data)) ? 1 : 0;
				_buffer.put((byte)value);
				break;
			}
			
			case TYPE_CHAR_UTF8:
				// Java string length counts chars, and each one becomes one ISO-8859-1 byte, so a
				// 10-byte item takes at most 9 characters plus the zero.
				if (data.length() < itemInfo.dataSize/Byte.BYTES) {
					try {
						byte[] b = data.getBytes("ISO-8859-1");
						_buffer.put(b).put((byte)0);					
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException("String cannot be converted to ansi string. Data: " + data);
					}				
				}else{
					throw new RuntimeException("String too long for container element. Data: " + data);
				}
				break;
				
			default:		
				throw new RuntimeException("Unsupported type in container. Type: " + itemInfo.type.toString());
			}
		}
		else {
			throw new RuntimeException("Container not initialized! You need to successfully call create()!");
		}
	}
	
		
	/**
	 * Scalars come back boxed, and array types come back as new primitive arrays sized to the
	 * whole item, not just to the elements last written. Unsigned types are widened to the next
	 * larger Java type: UCHAR to Short, USHORT to Integer, ULONG to Long and ULLONG to BigInteger.
	 */
	public Object getDataByItemInfoAsObject(ContainerItemInformation itemInfo){
		if (_buffer != null) {
			_buffer.position(itemInfo.offset);
			
			switch(itemInfo.type){
			case TYPE_CHAR_ARRAY:
				{
					byte[] values = new byte[itemInfo.dataSize/Byte.BYTES];
					
					for (int index=0; index<values.length; index++){
						values[index] = _buffer.get();
					}
					
					return values;
				}
			case TYPE_UCHAR_ARRAY:
				{
					short[] values = new short[itemInfo.dataSize/Byte.BYTES];
					
					for (int index=0; index<values.length; index++){
						
						// The explicit position equals where sequential gets would be. The mask
						// maps bytes to 0 to 255, so byte -1 reads as 255.
						_buffer.position(itemInfo.offset + index * Byte.BYTES);
						
						values[index] = (short) (_buffer.get() & 0xFF);
					}
					
					return values;
				}
			case TYPE_SHORT_ARRAY:
				{
					short[] values = new short[itemInfo.dataSize/Short.BYTES];
					
					for (int index=0; index<values.length; index++){
						values[index] = _buffer.getShort();
					}
					
					return values;
				}
			case TYPE_USHORT_ARRAY:
				{
					int[] values = new int[itemInfo.dataSize/Short.BYTES];
					
					for (int index=0; index<values.length; index++){
						_buffer.position(itemInfo.offset + index * Short.BYTES);
						// The mask widens to int, so the bytes FF FF read as short -1 and come
						// back as 65535.
						values[index] = _buffer.getShort() & 0xFFFF;
					}
					
					return values;
				}
			case TYPE_LONG_ARRAY:
				{
					int[] values = new int[itemInfo.dataSize/Integer.BYTES];
					
					for (int index=0; index<values.length; index++){
						values[index] = _buffer.getInt();
					}
					
					return values;
				}
			case TYPE_ULONG_ARRAY:
				{
					long[] values = new long[itemInfo.dataSize/Integer.BYTES];
					
					for (int index=0; index<values.length; index++){
						_buffer.position(itemInfo.offset + index * Integer.BYTES);
						// The long mask 0xFFFFFFFFl widens before masking, so int -1 reads as
						// 4294967295. An int mask would keep it negative.
						values[index] = _buffer.getInt() & 0xFFFFFFFFl;
					}
					
					return values;
				}
			
			case TYPE_LLONG_ARRAY:
				{
					long[] values = new long[itemInfo.dataSize/Long.BYTES];
					
					for (int index=0; index<values.length; index++){
						values[index] = _buffer.getLong();
					}
					
					return values;
				}
		
			case TYPE_ULLONG_ARRAY:
				{
					BigInteger[] values = new BigInteger[itemInfo.dataSize/Long.BYTES];
					
					for (int index=0; index<values.length; index++){
						_buffer.position(itemInfo.offset + index * Long.BYTES);
						// Long.toUnsignedString reads the 64 bits as unsigned, so -1L becomes
						// "18446744073709551615" and then a BigInteger of that value.
						values[index] = new BigInteger(Long.toUnsignedString(_buffer.getLong()));
					}
					
					return values;
				}
			
			case TYPE_BOOL8_ARRAY:	{
				boolean[] values = new boolean[itemInfo.dataSize/Byte.BYTES];
				
					for (int index=0; index<values.length; index++){
						// Any nonzero byte reads as true, not only 1.
						values[index] = _buffer.get() != 0;
					}
				
				return values;
			}
					 
			case TYPE_FLOAT_ARRAY: {
				float[] values = new float[itemInfo.dataSize/Float.BYTES];
				
					for (int index=0; index<values.length; index++){
						values[index] = _buffer.getFloat();
					}
				
				return values;
			}
			
			case TYPE_DOUBLE_ARRAY: {
				double[] values = new double[itemInfo.dataSize/Double.BYTES];
				
					for (int index=0; index<values.length; index++){
						values[index] = _buffer.getDouble();
					}
				
				return values;
			}
			
			case TYPE_CHAR: 				//byte
				{
				// Autoboxed to Byte; the other scalar branches box to their own wrapper types in
				// the same way.
				return _buffer.get();
				}
			case TYPE_UCHAR: 				//unsigned byte (short)
				{
				return (short) (_buffer.get() & 0xFF);
				}
			case TYPE_SHORT: 				//2-byte signed integer (short)
				{				
				return _buffer.getShort();
				}
				
			case TYPE_USHORT: 				//2-byte unsigned integer (int)
				{
				return _buffer.getShort() & 0xFFFF;
				}
			case TYPE_LONG: 				//4-byte signed integer (int)
				{
				return _buffer.getInt();
				}
				
			case TYPE_ULONG: 				//4-byte unsigned integer (long)
				{
				return _buffer.getInt() & 0xFFFFFFFFl;
				}
			
			case TYPE_LLONG: 				//8-byte signed integer (long)
				{
				return _buffer.getLong();
				}
				
			case TYPE_ULLONG: 				//8-byte unsigned integer (long)
				{
				return new BigInteger(Long.toUnsignedString(_buffer.getLong()));
				}

			case TYPE_FLOAT: { 	 			// 4-byte IEEE float		
				return _buffer.getFloat();
				}
				
			case TYPE_DOUBLE: {				//8-byte IEEE float
				return _buffer.getDouble();
				}
				
			case TYPE_BOOL8: {	
				return _buffer.get() != 0;
				}
				 
				
			case TYPE_CHAR_UTF8:
				// The full item is read, and the text is cut at the first zero byte. The bytes
				// 'h', 'i', 0, 'x' give "hi"; with no zero byte the whole item becomes the string.
				byte[] bArray = new byte[itemInfo.dataSize];
				
				_buffer.get(bArray);
				
				//cut the string at the 0 termination byte
				try {              
					int index=0;
					for (index=0; index<bArray.length;index++){
						if (bArray[index] == 0) {
							break;
						}
					}
					
					return new String(bArray, 0, index, "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException("String in container is not a valid encoded ansi string. Type: " + itemInfo.type.toString());
				}				
				
			default:		
				throw new RuntimeException("Unsupported type in container. Type: " + itemInfo.type.toString());
			}
		}
		else {
			throw new RuntimeException("Container not initialized! You need to successfully call create()!");
		}
	}
	
	
	/**
	 * Array values are joined by single spaces, and trim removes the trailing one. Booleans print
	 * as TRUE or FALSE, which parseBoolean reads back, so output from this method can be passed to
	 * setDataByItemInfo with a String. An item too small for one element gives "".
	 */
	public String getDataByItemInfoAsString(ContainerItemInformation itemInfo){
		if (_buffer != null) {
			_buffer.position(itemInfo.offset);
			
			switch(itemInfo.type){
			case TYPE_CHAR_ARRAY:
				{
					String dataString = "";
					
					for (int index=0; index<itemInfo.dataSize/Byte.BYTES; index++){
						dataString += String.valueOf(_buffer.get()) + " ";
					}
					
					return dataString.trim();
				}
			case TYPE_UCHAR_ARRAY:
				{
					String dataString = "";
					
					for (int index=0; index<itemInfo.dataSize/Byte.BYTES; index++){
						_buffer.position(itemInfo.offset + index * Byte.BYTES);
						// Masked to 0 to 255 the same way as the object reader.
						dataString += String.valueOf(_buffer.get() & 0xFF) + " ";
					}
					
					return dataString.trim();
				}
			case TYPE_SHORT_ARRAY:
				{
					String dataString = "";
					
					for (int index=0; index<itemInfo.dataSize/Short.BYTES; index++){
						dataString += String.valueOf(_buffer.getShort()) + " ";
					}
					
					return dataString.trim();
				}
			case TYPE_USHORT_ARRAY:
				{
					String dataString = "";
					
					for (int index=0; index<itemInfo.dataSize/Short.BYTES; index++){
						_buffer.position(itemInfo.offset + index * Short.BYTES);
						dataString += String.valueOf(_buffer.getShort() & 0xFFFF) + " ";
					}
					
					return dataString.trim();
				}
			case TYPE_LONG_ARRAY:
				{
					String dataString = "";
					
					for (int index=0; index<itemInfo.dataSize/Integer.BYTES; index++){
						dataString += String.valueOf(_buffer.getInt()) + " ";
					}
					
					return dataString.trim();
				}
			case TYPE_ULONG_ARRAY:
				{
					String dataString = "";
					
					for (int index=0; index<itemInfo.dataSize/Integer.BYTES; index++){
						_buffer.position(itemInfo.offset + index * Integer.BYTES);
						// The long mask keeps values from 0 to 4294967295 positive in the text.
						dataString += String.valueOf(_buffer.getInt() & 0xFFFFFFFFl) + " ";
					}
					
					return dataString.trim();
				}
			case TYPE_LLONG_ARRAY:
				{
					String dataString = "";
					
					for (int index=0; index<itemInfo.dataSize/Long.BYTES; index++){
						dataString += String.valueOf(_buffer.getLong()) + " ";
					}
					
					return dataString.trim();
				}
		
			case TYPE_ULLONG_ARRAY:
				{
					String dataString = "";
					
					for (int index=0; index<itemInfo.dataSize/Long.BYTES; index++){
						_buffer.position(itemInfo.offset + index * Long.BYTES);
						// This prints the unsigned value, so -1L appears as 18446744073709551615.
						dataString += Long.toUnsignedString(_buffer.getLong()) + " ";
					}
					
					return dataString.trim();
				}
			
			case TYPE_BOOL8_ARRAY: {
					String dataString = "";
					for (int index=0; index<itemInfo.dataSize/Byte.BYTES; index++){
						dataString += (_buffer.get() != 0) ? "TRUE " : "FALSE ";
					}
					return dataString.trim();
				}
					 
			case TYPE_FLOAT_ARRAY: {
					String dataString = "";
					for (int index=0; index<itemInfo.dataSize/Float.BYTES; index++){
						dataString += String.valueOf(_buffer.getFloat()) + " ";
					}
					return dataString.trim();
				}
			case TYPE_DOUBLE_ARRAY: {
					String dataString = "";
					for (int index=0; index<itemInfo.dataSize/Double.BYTES; index++){
						dataString += String.valueOf(_buffer.getDouble()) + " ";
					}
					return dataString.trim();
				}
			case TYPE_CHAR: 			//byte
					return String.valueOf(_buffer.get());
			case TYPE_UCHAR: 				//unsigned byte (short)
				{
					return String.valueOf(_buffer.get() & 0xFF);
				}
			case TYPE_SHORT: 				//2-byte signed integer (short)
					return String.valueOf(_buffer.getShort()); 
			case TYPE_USHORT: 				//2-byte unsigned integer (int)
				{
					return String.valueOf(_buffer.getShort() & 0xFFFF);
				}
			case TYPE_LONG: 				//4-byte signed integer (int)
					return String.valueOf(_buffer.getInt()); 
			case TYPE_ULONG: 				//4-byte unsigned integer (long)
				{
					return String.valueOf(_buffer.getInt() & 0xFFFFFFFFl);
				}
			case TYPE_LLONG: 				//8-byte signed integer (long)
					return String.valueOf(_buffer.getLong()); 
			case TYPE_ULLONG: 				//8-byte unsigned integer (long)
					return Long.toUnsignedString(_buffer.getLong());
			case TYPE_FLOAT: 	 			// 4-byte IEEE float	
					return String.valueOf(_buffer.getFloat()); 
			case TYPE_DOUBLE: 				//8-byte IEEE float
					return String.valueOf(_buffer.getDouble()); 
			case TYPE_BOOL8:
					return (_buffer.get() != 0) ? "TRUE" : "FALSE";
			case TYPE_CHAR_UTF8:
				
				byte[] bArray = new byte[itemInfo.dataSize];
				_buffer.get(bArray);
				
				//cut the string at the 0 termination byte
				try {
					int index=0;
					for (index=0; index<bArray.length;index++){
						if (bArray[index] == 0) {
							break;
						}
					}
					
					return new String(bArray, 0, index, "ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException("String in container is not a valid encoded ansi string. Type: " + itemInfo.type.toString());
				}						
				
			default:		
				throw new RuntimeException("Unsupported type in container. Type: " + itemInfo.type.toString());
			}
		}
		else {
			throw new RuntimeException("Container not initialized! You need to successfully call create()!");
		}
	}
	
	
	/**
	 * Decides which path setDataByItemInfo(Object) takes. Any object array, including boxed arrays
	 * such as Integer[], counts as an array and goes to the reflective readers rather than the
	 * Number path.
	 */
	private static boolean isArray(Object input){
		return input instanceof Object[] ||
		          input instanceof boolean[] ||
		          input instanceof byte[] ||
		          input instanceof short[] ||
		          input instanceof char[] ||
		          input instanceof int[] ||
		          input instanceof long[] ||
		          input instanceof float[] ||
		          input instanceof double[] ||
		          input instanceof BigInteger[];
	}
	
	
	/**
	 * The index follows the order of _itemInfosArray, which is the tag order at the last create.
	 * An index outside it throws ArrayIndexOutOfBoundsException.
	 */
	public Object getDataByTagAsObject(int index){
		return getDataByItemInfoAsObject(_itemInfosArray[index]);
	}
	
	/**
	 * Lookup uses the exact name as added. An unknown tag, or any tag before create or after
	 * clear, throws.
	 */
	public String getDataByTagAsString(String tag){
		ContainerItemInformation itemInfo = _itemInfosMap.get(tag);
		if (itemInfo != null) {
			return getDataByItemInfoAsString(itemInfo);
		}else{
			throw new RuntimeException("Could not find tag " + tag + " in container structure " + _name);
		}
	}
	
	public Object getDataByTagAsObject(String tag){
		ContainerItemInformation itemInfo = _itemInfosMap.get(tag);
		if (itemInfo != null) {
			return getDataByItemInfoAsObject(itemInfo);
		}else{
			throw new RuntimeException("Could not find tag " + tag + " in container structure " + _name);
		}
	}
	
	
	/**
	 * Java picks this overload by the static type of the argument, so text here is always parsed,
	 * even for a TYPE_CHAR_UTF8 item.
	 */
	public void setDataByTag(String tag, String data){
		ContainerItemInformation itemInfo = _itemInfosMap.get(tag);
		if (itemInfo != null) {
			setDataByItemInfo(itemInfo, data);
		}else{
			throw new RuntimeException("Could not find tag " + tag + " in container structure " + _name);
		}
	}
	
	/**
	 * A Number argument uses the range-checked single-value path, even for array items.
	 */
	public void setDataByTag(String tag, Number data){
		ContainerItemInformation itemInfo = _itemInfosMap.get(tag);
		if (itemInfo != null) {
			setDataByItemInfo(itemInfo, data);
		}else{
			throw new RuntimeException("Could not find tag " + tag + " in container structure " + _name);
		}
	}
	
	/**
	 * A value typed only as Object goes to the array-or-Number dispatch, so a String passed here
	 * throws ClassCastException.
	 */
	public void setDataByTag(String tag, Object data){
		ContainerItemInformation itemInfo = _itemInfosMap.get(tag);
		if (itemInfo != null) {
			setDataByItemInfo(itemInfo, data);
		}else{
			throw new RuntimeException("Could not find tag " + tag + " in container structure " + _name);
		}
		
	}
	
	/**
	 * Returns the live array, not a copy, so writes through it change what update passes on. The
	 * next create replaces the array.
	 */
	public final byte[] getDataAsByteStream(){
		return _data;		
	}
	
	/**
	 * Returns null for an unknown tag instead of throwing.
	 */
	public final ContainerItemInformation getItemInfoByTag(String tag){
		return _itemInfosMap.get(tag);
	}
	
	/**
	 * True until create succeeds, and true again after any list change or destroy.
	 */
	public boolean isDirty(){
		return _isDirty;
	}
}
