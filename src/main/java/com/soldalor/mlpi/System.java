package com.soldalor.mlpi;

public class System extends MlpiComponent{
	
	/**
	 * These ids are the values meant for getVersionInfo(String). They are instance fields, not
	 * static, so reading one needs a System object.
	 */
	public final String VERSION_FIRMWARE="VERSION_FIRMWARE";
	public final String VERSION_HARDWARE="VERSION_HARDWARE";
	public final String VERSION_LOGIC="VERSION_LOGIC";
	public final String VERSION_BSP="VERSION_BSP";
	public final String VERSION_MLPI_SERVER_CORE="VERSION_MLPI_SERVER_CORE";
	
	/** MLPI system language */
	public enum Language {

		/** german language */
		LANGUAGE_GERMAN(0),
		/** english language */
		LANGUAGE_ENGLISH(1), 
		/** system language is user defined */
		LANGUAGE_USER_DEFINED(99);
		
		private int _code;
		
		int getCode(){
			return _code;
		}
		private Language(int code){
			this._code = code;
		}
		
		/**
		 * This overloads Enum.valueOf(String) with a lookup by numeric code. An unknown code
		 * returns null instead of throwing, so callers must check for null.
		 */
		static Language valueOf(int code){
			for (Language lang : values()) {
				if(code == lang.getCode()){
					return lang;
				}
			}
			return null;
		}
	}
	
	/** system mode */
	public enum SystemMode {
		/** system mode is P0 */
		SYSTEMMODE_P0(0),
		/** system mode is P1 */
		SYSTEMMODE_P1(1),
		/** system mode is P2 */
		SYSTEMMODE_P2(2),
		/** system mode is P3 */
		SYSTEMMODE_P3(3),
		/** system mode is backbone */
		SYSTEMMODE_BB(4),
		/** system mode is switching to another mode */
		SYSTEMMODE_SWITCHING(255);

		private int _code;

		int getCode(){
			return _code;
		}
		private SystemMode(int code){
			this._code = code;
		}

		/**
		 * Returns null for any code not listed, including values between the defined modes.
		 */
		static SystemMode valueOf(int systemMode){
			for (SystemMode mode : values()) {
				if(systemMode == mode.getCode()){
					return mode;
				}
			}
			return null;
		}
	}

	/** state of  mlpi system diagnosis */
	public enum DiagnosisState {
		/** diagnosis passive */
		DIAGNOSIS_PASSIVE(0),
		/** diagnosis is active */
		DIAGNOSIS_ACTIVE(1),
		/** diagnosis is reset */
		DIAGNOSIS_RESET(2),
		/** diagnosis unknown */
		DIAGNOSIS_UNKNOWN(3);

		private int _code;

		int getCode(){
			return _code;
		}
		private DiagnosisState(int code){
			this._code = code;
		}

		/**
		 * Returns null for codes outside 0..3, so DIAGNOSIS_UNKNOWN is not a fallback for unlisted
		 * codes.
		 */
		static DiagnosisState valueOf(int diagnosisState){
			for (DiagnosisState state : values()) {
				if(diagnosisState == state.getCode()){
					return state;
				}
			}
			return null;
		}

	}

	/** component which reported a diagnosis */
	public enum DiagnosisDespatcher {
		DESPATCHER_CONTROL(0),
		DESPATCHER_DRIVE(1),
		DESPATCHER_LOGIC(2),
		DESPATCHER_AXIS(3),
		DESPATCHER_KINEMATIC(4),
		DESPATCHER_PCI(5);

		private int _code;

		int getCode(){
			return _code;
		}
		private DiagnosisDespatcher(int code){
			this._code = code;
		}

		/**
		 * Returns null for any code other than 0..5.
		 */
		static DiagnosisDespatcher valueOf(int despatcher){
			for (DiagnosisDespatcher desp : values()) {
				if(despatcher == desp.getCode()){
					return desp;
				}
			}
			return null;
		}
	}
	
	/**
	 * The codes are not contiguous. They run from 0xF8 down to 0xA0, so valueOf matches only these
	 * five exact values.
	 */
	public enum DiagnosisCategory {
		/** error of type "fatal" */
		DIAGNOSIS_ERROR_FATAL(0xF8),
		/** error of type "non fatal" of the control */
		DIAGNOSIS_ERROR_NONFATAL_CONTROL(0xF5),
		/** error of type "non fatal" */
		DIAGNOSIS_ERROR_NONFATAL(0xF0),
		/** warning */
		DIAGNOSIS_WARNING(0xE0),
		/** message */
		DIAGNOSIS_MESSAGE(0xA0);

		private int _code;

		int getCode(){
			return _code;
		}

		private DiagnosisCategory(int code){
			this._code = code;
		}

		/**
		 * Returns null when the category code is not one of the five listed.
		 */
		static DiagnosisCategory valueOf(int category){
			for(DiagnosisCategory categ:values()){
				if( category == categ.getCode()){
					return categ;
				}
			}
			return null;
		}
	}



	/** number,state, time and text of displayed mlpi system diagnosis */
	public static class Diagnosis{
		
		/** unique number of diagnosis page */
		public long number;

		/** state of this diagnosis */
		public DiagnosisState state;

		/** date and time when the diagnosis was set. */
		public DateAndTime dateTime = new DateAndTime();

		/** logical address of the MLPI device which reported the diagnosis. */
		public int logicalAddress;

		/** physical address of the MLPI device which reported the diagnosis. */
		public int physicalAddress;

		/** component which reported the diagnosis. */
		public DiagnosisDespatcher despatcher;

		/** index of the diagnosis. */
		public long index;
		
		/** textual diagnosis message. */
		public String text;
		
        /**
         * The hex form, padded with zeros to eight digits, is split after its fourth digit, for
         * example number 0xF0123456 gives "f012.3456" and 0x77 gives "0000.0077". Letters come out
         * lowercase.
         */
        public String toString(){
        	String number_string=String.format("%08x", number);
        	return (number_string.substring(0, 4)+"."+number_string.substring(4, number_string.length()))+"\t"+dateTime.toString()+"\t"+text;
        }
	}


	/** information about system's memory ressources */
	public static class MemoryInfo {
		
		/** total volatile memory (RAM) in bytes */
		public long totalVolatileBytes;
		/** total non volatile memory in bytes */
		public long totalNonvolatileBytes;
		/** free volatile memory (RAM) in bytes */
		public long freeVolatileBytes;
		/** free non volatile memory in bytes */
		public long freeNonvolatileBytes;
		/**
		 * @return information about memory as string
		 * */
		public String toString(){
			return "total volatile memory:\t"+convertBytes(totalVolatileBytes)+"\t"+" free volatile memory:\t"+convertBytes(freeVolatileBytes)+"\t"+
			"total non-volatile memory:\t"+convertBytes(totalNonvolatileBytes)+"\t"+" free non-volatile memory:\t"+convertBytes(freeNonvolatileBytes);
		}
		
		/**
		 * The unit is picked by exp = floor(log base 1024 of bytes). For example, 1536 gives exp
		 * 1, unit "Ki" and "1.5 KiB". A long stays below 1024^7, so exp stays within 1..6 and
		 * charAt(exp-1) is always inside "KMGTPE". Any value below 1024, including negatives,
		 * prints as plain bytes.
		 */
		private String convertBytes(long bytes) {
	      if (bytes < 1024) 
		  	return bytes + " Bytes";
	      int exp = (int) (Math.log(bytes) / Math.log(1024));
	      String pre = ("KMGTPE").charAt(exp-1) + "i";
	      // The decimal separator follows the default locale, because String.format is called
	      // without a Locale.
	      return String.format("%.1f %sB", bytes / Math.pow(1024, exp), pre);
	    }
	}


	/** information about the disk space of a special path */
	public static class SpecialPathInfo {
		/** total diskspace for the path */
		public long totalDiskspace;
		/** free diskspace for the path */
		public long freeDiskspace;
		
        public String toString(){
        	return "free diskspace:\t"+convertBytes(freeDiskspace)+"\t"+"total diskspace\t"+convertBytes(totalDiskspace);
        }
		/**
		 * This is the same conversion as in MemoryInfo; a change to one should be made in the
		 * other as well.
		 */
		private String convertBytes(long bytes) {
	      if (bytes < 1024) 
		  	return bytes + " Bytes";
	      int exp = (int) (Math.log(bytes) / Math.log(1024));
	      String pre = ("KMGTPE").charAt(exp-1) + "i";
	      return String.format("%.1f %sB", bytes / Math.pow(1024, exp), pre);
	    }
		
	}


	/** date and time value */
	public static class DateAndTime {

		public short year;
		public short month;
		public short day;
		public short hour;
		public short minute;
		public short second;
		public short milliSecond;
		public short microSecond;
		public short dayOfWeek;
		public short dayOfYear;
		
		/**
		 * Only fields down to milliSecond are printed. microSecond, dayOfWeek and dayOfYear never
		 * appear in the text.
		 */
		public String toString(){
            return String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d", year,
            		month, day,
                    hour, minute, second, milliSecond);
		}

	}

	public static enum MlpiLedPattern {
		MLPI_LED_PATTERN_GREEN(0x0),
		MLPI_LED_PATTERN_GREEN_250(0x1),
		MLPI_LED_PATTERN_GREEN_500(0x2),
		MLPI_LED_PATTERN_GREEN_1000(0x3),
		MLPI_LED_PATTERN_GREEN_ORANGE_250(0x4),
		MLPI_LED_PATTERN_GREEN_ORANGE_500(0x5),
		MLPI_LED_PATTERN_GREEN_ORANGE_1000(0x6),
		MLPI_LED_PATTERN_GREEN_RED_250(0x7),
		MLPI_LED_PATTERN_GREEN_RED_500(0x8),
		MLPI_LED_PATTERN_GREEN_RED_1000(0x9),
		/**
		 * The -1 code sits outside the range 0x0..0x9 used by the real patterns.
		 */
		MLPI_LED_PATTERN_INVALID(-1);

		private int _code;

		int getCode(){
			return _code;
		}
		private MlpiLedPattern(int code){
			this._code = code;
		}

		/**
		 * Returns null when no pattern has this code.
		 */
		static MlpiLedPattern valueOf(int code){
			for (MlpiLedPattern pattern : values()) {
				if(code == pattern.getCode()){
					return pattern;
				}
			}
			return null;
		}
	}
	
	
	/**
	 * PATH_SYSTEM - root path of the internal system content (read-only)
	 * PATH_OEM - root path of the OEM extension (read-only)
	 * PATH_USER - root path of the user extensions (read-only)
	 * PATH_PROJECTDATAPROTECTED - protected root path of the project data hard drive
	 * PATH_PROJECTDATA - unprotected root path of the project data hard drive
	 * PATH_PROJECTDATA_BUNDLES - subdirectory for customer specific extensions
	 * PATH_PROJECTDATA_PLC - PLC program subdirectory of PATH_PROJECTDATA
	 * PATH_PROJECTDATA_TMP - temporary subdirectory of PATH_PROJECTDATA
	 * PATH_PROJECTDATA_JVM - JVM persistent property storage
	 * PATH_PROJECTDATA_JVM_BUNDLES - JVM bundle list storage
	 * PATH_PROJECTDATA_JVM_LIC - License files
	 * PATH_PROJECTDATA_JVM_USER - User data storage area
	 * PATH_PROJECTDATAPROTECTED_BUNDLES - protected subdirectory for customer specific extensions
	 * PATH_PROJECTDATAPROTECTED_JVM - protected JVM persistent property storage
	 * PATH_PROJECTDATAPROTECTED_JVM_BUNDLES - protected JVM bundle list subdirectory
	 * PATH_PROJECTDATAPROTECTED_JVM_LIC - protected License files
	 * PATH_PROJECTDATAPROTECTED_JVM_USER - protected User data storage area
	 */
	public enum SpecialPath {
		PATH_SYSTEM(0x0),
		PATH_OEM(0x1),
		PATH_USER(0x2),
		PATH_PROJECTDATAPROTECTED(0x3),
		PATH_PROJECTDATA(0x4),
		PATH_PROJECTDATA_BUNDLES(0x5),
		PATH_PROJECTDATA_PLC(0x6),
		PATH_PROJECTDATA_TMP(0x7),
		PATH_PROJECTDATA_JVM(0x8),
		PATH_PROJECTDATA_JVM_BUNDLES(0x9),
		PATH_PROJECTDATA_JVM_LIC(0xA),
		PATH_PROJECTDATA_JVM_USER(0xB),
		PATH_PROJECTDATAPROTECTED_BUNDLES(0xC),
		PATH_PROJECTDATAPROTECTED_JVM(0xD),
		PATH_PROJECTDATAPROTECTED_JVM_BUNDLES(0xE),
		PATH_PROJECTDATAPROTECTED_JVM_LIC(0xF),
		/**
		 * The trailing comma before the semicolon is legal Java and adds no constant.
		 */
		PATH_PROJECTDATAPROTECTED_JVM_USER(0x10),;

		private int _code;

		int getCode(){
			return _code;
		}
		private SpecialPath(int code){
			this._code = code;
		}

		/**
		 * Codes 0x0 to 0x10 are consecutive. Any value outside that range returns null.
		 */
		static SpecialPath valueOf(int code){
			for (SpecialPath path : values()) {
				if(code == path.getCode()){
					return path;
				}
			}
			return null;
		}
	}//SpecialPath
	
	/**
	 * INVALID carries -1, which is outside the index range 0..6 of the real limits.
	 */
	public static enum MlpiSystemLimit {
	  MAX_APPLICATIONS(0),
	  MAX_CONTROLS(1),
	  MAX_AXIS(2),
	  MAX_PLS(3),
	  MAX_KINEMATICS(4),
	  MAX_TOUCHPROBES(5),
	  MAX_OSCI_CHANNELS(6),
      INVALID(-1);
		private int _code;
		
		int getCode() {
			return _code;
		}
		
		private MlpiSystemLimit(int code) {
			this._code = code;
		}
		
		/**
		 * Returns null for codes that are not listed.
		 */
		static MlpiSystemLimit valueOf(int mlpiSystemLimit) {
			for (MlpiSystemLimit limit : values()) {
				if (mlpiSystemLimit == limit.getCode()) {
					return limit;
				}
			}
			return null;
		}
	}
	

	/**
	 * The constructor is package-private, so code outside this package cannot create a System
	 * directly.
	 */
	System(MlpiHandle handle){
		super(handle);
	}	
	
	public native String getName();
	
	public native void setName(String name);
	
	public native long getTargetId();
	
	public native float getTemperature();
	
	public native float getTemperatureMax();
	
	public native void resetTemperature();

	public native String getIpAddress();

	public native void setIpAddress(String ipAddress);

	public native String getSubnetMask();

	public native void setSubnetMask(String subnetMask);

	public native String getGateway();

	public native void setGateway(String gateway);

	public native SystemMode getCurrentMode();

	public native void setTargetMode(SystemMode targetMode);	

	public native float getCpuLoad();
	
	public native float getCpuLoadMax();
	
	public native void resetCpuLoad();
	
	public native Diagnosis getDisplayedDiagnosis();

	public native long getNewestDiagnosisIndex();
	
	public native long getOldestDiagnosisIndex();
	
	public native Diagnosis[] getDiagnosisLog(long logicalStartIndex, long number);
	
	public native String convertDiagnosisNumberToText(int diagnosisNumber);
	
	public native long getOperationHours();

	public native void reboot();

	public native void cleanup();

	public native Language getLanguage();

	public native void setLanguage(Language language);

	/** 
	 * Get information about the free and total disk space of the given {@code SpecialPath}
	 * @param path a {@link SpecialPath}
	 * @return a {@link SpecialPathInfo} containing information about the special path
	 * */
	public native SpecialPathInfo getSpecialPathInfo(SpecialPath path);
	
	public native MemoryInfo getMemoryInfo();

	public native DateAndTime getDateAndTimeUtc();

	public native void setDateAndTimeUtc(DateAndTime dateAndTime);

	public native void setDateAndTimeUtcByNtp(long timeout, String ntp, int period);

	public native String getSpecialPath(SpecialPath specialPath);

	public native String[] getRootPaths();

	public native String getLicenseInformation();

	/**
	 * The id is expected to be one of the VERSION_* constants of this class.
	 */
	public native String getVersionInfo(String id);

	public native String getSerialNumber();

	public native String getMacAddress();

	public native void clearError();

	public native String getHardwareDetails();

	public native void setDiagnosis(DiagnosisCategory diagnosisCategory, int number, String text);

	public native void setBootLed(MlpiLedPattern ledPattern, int blinkDuration);
	
	public native void clearBootLed();

	public native long getLimit(MlpiSystemLimit systemLimit);

}
