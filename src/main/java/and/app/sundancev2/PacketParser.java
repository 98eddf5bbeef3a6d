/*
 * Decodes raw packet byte arrays into holder objects: a header, a 16-byte data block, fault flags,
 * an alert flag and AppSettings values. Every method is static and reads fixed offsets straight
 * from the array; only parseStatus checks the length, so callers of the others must pass arrays
 * long enough for the offsets used. The three AppSettings parsers first read the shared static
 * TabActivityClass.screenValue and, when it is 100, return a new AppSettings without reading the
 * packet. Most multi-bit fields are taken by writing a byte as an eight-digit binary string and
 * parsing substrings, where string position 0 is the most significant bit.
 */
package and.app.sundancev2;

public class PacketParser {
	
/**
 * Byte 7 is compared as a signed value, so besides 0 to 5, every byte from 0x80 to 0xFF is
 * negative and also yields true; for example 0x05 gives true and 0x06 gives false.
 */
public static BooleanHolder parseAlertState(byte[] packet)
{

	BooleanHolder temp = new BooleanHolder();
	temp.value = false; 
	if(packet[7] < 6){
		temp.value = true;
	}
	
	return temp;
}

/**
 * Tests bit masks in bytes 5 to 9 and sets the matching FaultFlags field to true; a field whose
 * bits are all clear is left as FaultFlags was constructed.
 */
public static FaultFlags parseFaultFlags(byte[] data)
{
	FaultFlags toReturn = new FaultFlags();
	
	byte FaultByte8 = data[8];
	// Only the top bit of byte 8 marks a sensor fault.
	if((FaultByte8 & (0x1<<7)) != 0){
		toReturn.sensorFault = true;
	}
	
	byte FaultByte5 = data[5];
	// Byte 5 is read as four two-bit groups, lowest first: heater, pump, fan, light, and any
	// non-zero group sets its flag; for example 0x24 (00100100) sets pumpFault and fanFault.
	if((FaultByte5 & 0x3) != 0){
		toReturn.heaterFault = true;
	}
	if((FaultByte5 & 0xC) != 0){
		toReturn.pumpFault = true;
	}
	if((FaultByte5 & 0x30) != 0){
		toReturn.fanFault = true;
	}
	if((FaultByte5 & 0xC0) != 0){
		toReturn.lightFault = true;
	}
	
	byte FaultByte6 = data[6];
	// Byte 6 uses only its lowest and highest two-bit groups; bits 2 to 5 are not tested.
	if((FaultByte6 & 0x3) != 0){
		toReturn.blowerFault = true;
	}
	if((FaultByte6 & 0xC0) != 0){
		toReturn.sanitizerFault = true;
	}
	
	byte FaultByte7 = data[7];
	// Byte 7 follows the same pattern as byte 6: the low two bits for wifi, the top two for the
	// clock.
	if((FaultByte7 & 0x3) != 0){
		toReturn.wifiFault = true;
	}
	if((FaultByte7 & 0xC0) != 0){
		toReturn.clockFault = true;
	}
	
	byte FaultByte9 = data[9];
	
	// Either of the two lowest bits of byte 9 sets drainFault.
	if((FaultByte9 & 0x1) != 0){
		toReturn.drainFault = true;
	}
	if((FaultByte9 & (0x1<<1)) != 0){
		toReturn.drainFault = true;
	}
	// This check reads the low two bits of byte 8, captured earlier, rather than byte 9.
	if((FaultByte8 & 0x3) != 0){
		toReturn.valveFault = true;
	}
	// Of byte 9's upper bits only bit 4 is tested, for filterFault.
	if((FaultByte9 & (0x1<<4)) != 0){
		toReturn.filterFault = true;
	}
	
	
	return toReturn;
}

/**
 * Takes header fields from bytes 5 to 12, one byte each, so the packet needs at least 13 bytes;
 * bytes 0 to 4 are not read.
 */
public static PacketHeader parseHeader(byte [] packet){
	PacketHeader header = new PacketHeader();
	
	//Populate Header Fields
	header.sourceAddress = packet[5];
	header.destAddress = packet[6];
	header.commandCode = packet[7];
	header.sequenceNumber = packet[8];

	//Need to mask the response bit of the payloadlength byte
	byte tempPayloadLength = packet[9]; 
	// Byte 9 packs a response flag in its top bit and the length in the low seven bits; for
	// example 0x85 gives payloadLength 5 and isResponse true, and the mask keeps the length in 0
	// to 127 even though the byte is signed.
	header.payloadLength = (tempPayloadLength & 0x7F);
	header.isResponse =  (tempPayloadLength & 0x80) > 0;
	
	header.flags = packet[10];
	header.checksum = packet[11];
	header.terminator = packet[12];
	
	return header;
	
}

/**
 * Reads packet bytes 14 to 29, so the packet needs at least 30 bytes and Payload16.data at least
 * 16, or arraycopy throws.
 */
public static Payload16 parseDataBlock(byte [] packet){
	Payload16 toReturn = new Payload16();
	// Copies the 16 data bytes starting at offset 14
	System.arraycopy(packet, 14, toReturn.data, 0, 16);
	return toReturn;	
}
	
// Reads the filter start hour and duration bytes; negative values are ignored
public static AppSettings parseSettings(byte [] packet)
{
	AppSettings settings = new AppSettings();
	// With screenValue at 100 the packet is not read and the settings come back as constructed.
	if(TabActivityClass.screenValue != 100){
		//first temp set point value
		byte temp_set_point_HByte = packet[5];
		//second temp set point value
		byte temp_set_point_LByte = packet[6];
		
		// For example 0x14 stores 20 as filterStartHour, while 0x90 reads as -112 and is skipped.
		if(temp_set_point_HByte >= 0){
			settings.filterStartHour = temp_set_point_HByte;
		}
		if(temp_set_point_LByte >= 0){
			settings.filterDuration = temp_set_point_LByte;
		}
		
	}
	return settings;
	
}

// Counts how many of the first three 2-bit groups of byte 11 are non-zero
public static AppSettings parseCycleCount(byte [] packet)
{
	AppSettings settings = new AppSettings();
	if(TabActivityClass.screenValue != 100){
		
		// Masking with 0xFF stops a negative byte from producing a 32-digit string, and the %8s
		// padding with spaces turned to zeros makes substring(0,2) always the top two bits.
		String binaryValue = String.format("%8s",Integer.toBinaryString(packet[11] & 0xFF)).replace(' ','0');
		String x = binaryValue.substring(0,2);
		String y = binaryValue.substring(2,4);
		String z = binaryValue.substring(4,6);
		// For example 0x84 (10000100) splits into groups 10, 00 and 01, giving a count of 2; the
		// lowest two bits never count.
		int temp = 0; 
		
		//x = 00
		if(!x.equals("00")){
			temp += 1;
		}
		//y = 00
		if(!y.equals("00")){
			temp += 1;	
		}
		//z = 00
		if(!z.equals("00")){
			temp += 1;			
		}
		
		 // The count, 0 to 3, goes into pumpConfig.
		 settings.pumpConfig = temp;
		
	}
	return settings;
	
}

// Parses a full status packet; returns null when the packet is too short
public static AppSettings parseStatus(byte [] packet)
{
	AppSettings settings = new AppSettings();
	if(TabActivityClass.screenValue != 100){
		
		// Bytes up to index 32 are read below, so 33 is the minimum length; this check runs only
		// when screenValue is not 100.
		if(packet.length < 33){
			return null;
		}
		
		byte hour = packet[5];
		settings.hourOfDay = hour;
		
		
		byte minutes = packet[6];
		settings.minute = minutes;
		byte packet7 = packet[7];
		byte secondAlertByte = packet[14];
		String binary9 = String.format("%8s",Integer.toBinaryString(packet7 & 0xFF)).replace(' ','0');
		String num1 = binary9.substring(0,3);
		String num2 = binary9.substring(3,binary9.length());
		
		// Splits into the top three bits and the low five bits: 0xA5 (10100101) gives
		// statusBitsHigh 5 and dayOfMonth 5.
		int status_group1 = Integer.parseInt(num1, 2);
		int status_group0 = Integer.parseInt(num2, 2);
		settings.statusBitsHigh = status_group1;
		settings.dayOfMonth = status_group0;
		byte month = packet[8];
		settings.month = month;
		byte year= packet[9];
		// Year is sent as an offset from 2000
		int actualYear = year + 2000;
		settings.year = actualYear;
		byte packet10 = packet[10];
		String binaryValue3 = String.format("%8s",Integer.toBinaryString(packet10 & 0xFF)).replace(' ','0'); 
		// Byte 10 splits into heatMode (top two bits), modeDetail (next two) and alarmCode (low
		// four bits, 0 to 15); for example 0x9B (10011011) gives 2, 1 and 11.
		String mode = binaryValue3.substring(0,2);
		String modeDetail = binaryValue3.substring(2,4);
		String alert_code = binaryValue3.substring(4,binaryValue3.length());
		
		int mode_code = Integer.parseInt(mode,2);
		int modeDetail_code = Integer.parseInt(modeDetail,2);
		int alertCode = Integer.parseInt(alert_code,2);
		
		settings.heatMode = mode_code;
		settings.modeDetail = modeDetail_code;
		settings.alarmCode = alertCode;
		// These alert codes are treated as no alert
		if(settings.alarmCode == 1){
			settings.alarmCode = -1;
		}
		else if(settings.alarmCode == 2){
			settings.alarmCode = -1;
		}
		else if(settings.alarmCode == 8){
			settings.alarmCode = -1;
		}
		else if(settings.alarmCode == 9){
			settings.alarmCode = -1;
		}
		else if(settings.alarmCode == 10){
			settings.alarmCode = -1;
		}
		
		// faultCode keeps the signed byte, so bytes 0x80 and above arrive as negative numbers
		// rather than 128 to 255.
		settings.faultCode = packet[11];
		
		// These fault codes are treated as no fault
		if(settings.faultCode == 4){
			
			settings.faultCode = -1;
			
		}
		else if(settings.faultCode == 5){
			
			settings.faultCode = -1;
			
		}
		else if(settings.faultCode == 6){
			
			settings.faultCode = -1;
			
		}
		else if(settings.faultCode == 7){
			
			settings.faultCode = -1;
			
		}
		else if(settings.faultCode == 8){
			
			settings.faultCode = -1;
			
		}
		else if(settings.faultCode == 9){
			
			settings.faultCode = -1;
			
		}
		else if(settings.faultCode == 10){
			
			settings.faultCode = -1;
			
		}
		else if(settings.faultCode == 14){
			
			settings.faultCode = -1;
			
		}
		
		byte packet12 = packet[12];
		// Both temperatures are stored as the raw signed bytes with no unit conversion; tempUnit
		// is decided later from byte 18.
		settings.currentTemperature = packet12;
		byte packet14 = packet[14];
		settings.targetTemperature = packet14;
		
		
		// Byte 15 holds pumps 1 to 3 in its top three two-bit groups.
		String binaryValue4 = String.format("%8s", Integer.toBinaryString(packet[15] & 0xFF)).replace(' ', '0');
		String pumpOneStatus = binaryValue4.substring(0, 2);
		String pumpTwoStatus = binaryValue4.substring(2, 4);
		String pumpThreeStatus = binaryValue4.substring(4, 6);
		String lByte10Reserved = binaryValue4.substring(5, binaryValue4.length());
		
		// For example 0x64 (01100100) gives pump groups 01, 10 and 01, so pump 1 is Low, pump 2
		// High and pump 3 Low.
		int pump1Status = Integer.parseInt(pumpOneStatus, 2);
		int pump2Status = Integer.parseInt(pumpTwoStatus, 2);
		int pump3Status = Integer.parseInt(pumpThreeStatus, 2);
		int byte9lReservedInt = Integer.parseInt(lByte10Reserved, 2);
		
		if(pump1Status == 0){
			
		settings.pump1Level = HeatLevel.Off;
			
		}
		else if(pump1Status == 1){
			
			settings.pump1Level = HeatLevel.Low;
			
		}
		else{
			
			settings.pump1Level = HeatLevel.High;
			
		}
		
		if(pump2Status == 0){
			
			settings.pump2Level = HeatLevel.Off;
			
		}
		else if(pump2Status == 1){
			
			settings.pump2Level = HeatLevel.Low;
			
		}
		else{
			
			settings.pump2Level = HeatLevel.High;
			
		}
		
		// Values 2 and 3 map to High.
		if(pump3Status == 0){			//Pump three: off
			
			settings.pump3Level = HeatLevel.Off;
			
		}
		else if(pump3Status == 1){	//Pump three: low
			
			settings.pump3Level = HeatLevel.Low;
			
		}
		else{								//Pump three: high
			
			settings.pump3Level = HeatLevel.High;
			
		}
		
		
		// Byte 16's fields overlap by string position: lightMode 1-2, pumpMode 2-3, pumpSpeed 3-4,
		// sanitizerMode 5-6; for example 0x5A (01011010) gives 2, 1, 3 and 1, with blower Low and
		// wifi status 5.
		String binaryValue5 = String.format("%8s", Integer.toBinaryString(packet[16] & 0xFF)).replace(' ', '0');
		String lightMode = binaryValue5.substring(1, 3);
		String pump = binaryValue5.substring(2, 4);
		String speed = binaryValue5.substring(3, 5);
		String sanitizer = binaryValue5.substring(5, 7);
		
		int lightModeValue = Integer.parseInt(lightMode, 2);
		int pumpValue = Integer.parseInt(pump, 2);
		int speedValue = Integer.parseInt(speed, 2);
		int sanitizerValue = Integer.parseInt(sanitizer, 2);
		
		settings.lightMode = lightModeValue;		
		settings.pumpMode = pumpValue;	
		settings.pumpSpeed = speedValue;
		settings.sanitizerMode = sanitizerValue; 
		
		//Blower state comes from bit 4 of byte 16
		String temp = binaryValue5.substring(4, 5);
		if(temp.equalsIgnoreCase("0")){
			// Blower level is only ever set to Off or Low here.
			settings.blowerLevel = BlowerLevel.Off;
		}
		else{
			settings.blowerLevel = BlowerLevel.Low;
		}
		
		
		// Byte 18 sets filterRunning when string positions 5-6 are non-zero, and tempUnit from the
		// lowest bit alone; for example 0x05 (00000101) gives filterRunning true and Celsius.
		String binaryValue7 = String.format("%8s", Integer.toBinaryString(packet[18] & 0xFF)).replace(' ', '0');
		String filterStructure = binaryValue7.substring(5, 7);
		String reserved = binaryValue7.substring(6, binaryValue7.length());
		String temp2 = binaryValue7.substring(7, binaryValue7.length());
		
		int filterResult = Integer.parseInt(filterStructure, 2);
		if(filterResult == 0){
			settings.filterRunning = false;
		}
		else{
			settings.filterRunning = true; 
		}
		// Parsed in base 10, which gives the same 0 or 1 as base 2 for a single digit.
		int waterCare = Integer.parseInt(temp2); 
		if(waterCare == 0){
			settings.tempUnit = TempUnit.Farenheit;
		}
		else{
			settings.tempUnit = TempUnit.Celsius;
		}
		
		
		settings.lightMode = lightModeValue;
		settings.pumpMode = pumpValue;
		
		
		// Byte 20 gives zoneOne from string positions 4-5, zoneTwo from 5-6 and zoneThree from
		// 6-7; for example 0x0E (00001110) gives 3, 3 and 2.
		String binaryValuedo8 = String.format("%8s", Integer.toBinaryString(packet[20] & 0xFF)).replace(' ', '0');
		
		String currentStatus = binaryValuedo8.substring(4, 6);
		String firstServoZoneRest = binaryValuedo8.substring(5, 7);
		String reservedFour = binaryValuedo8.substring(6, binaryValuedo8.length());
		
		int status = Integer.parseInt(currentStatus, 2);
		int servoZoneStatus = Integer.parseInt(firstServoZoneRest, 2);
		int servoZoneReserved = Integer.parseInt(reservedFour, 2);
		settings.zoneOne = status; 
		settings.zoneTwo = servoZoneStatus; 
		settings.zoneThree = servoZoneReserved; 
		
		
		// Each word below is built from an unsigned high byte and low byte
		byte firstWord = packet[24];
		settings.firstWord = firstWord;
		if(settings.firstWord < 0){
			settings.firstWord += 256;
		}
		byte firstWordLowByte = packet[25];
		settings.firstWordLow = firstWordLowByte;
		if(settings.firstWordLow < 0){
			settings.firstWordLow += 256;
		}
		if(settings.firstWord >= 0 && settings.firstWordLow >= 0){
			String basicHighByte11Value = String.format("%8s",Integer.toBinaryString(settings.firstWord & 0xFF)).replace(' ','0');
			String basicLowByte11Value = String.format("%8s",Integer.toBinaryString(settings.firstWordLow & 0xFF)).replace(' ','0');
			// Joining the two eight-digit strings and parsing in base 2 gives high * 256 + low;
			// for example high 0x01 and low 0x2C give 300.
			settings.outerFilterDaysLeft = Integer.parseInt(basicHighByte11Value+basicLowByte11Value, 2);
		}
		byte secondWord = packet[26];
		settings.secondWord = secondWord;
		if(settings.secondWord < 0){
			settings.secondWord += 256;
		}
		byte secondWordLowByte = packet[27];
		settings.secondWordLow = secondWordLowByte;
		if(settings.secondWordLow < 0){
			settings.secondWordLow += 256;
		}
		if(settings.secondWord >= 0 && settings.secondWordLow >= 0){
			String basicHighByte12Value = String.format("%8s",Integer.toBinaryString(settings.secondWord & 0xFF)).replace(' ','0');
			String basicLowByte12Value = String.format("%8s",Integer.toBinaryString(settings.secondWordLow & 0xFF)).replace(' ','0');
			// Same high * 256 + low scheme, from bytes 26 and 27.
			settings.clearRayDaysLeft = Integer.parseInt(basicHighByte12Value+basicLowByte12Value, 2);
		}
		byte thirdWord = packet[28];
		settings.thirdWord = thirdWord;
		if(settings.thirdWord < 0){
			settings.thirdWord += 256;
		}
		byte thirdWordLowByte = packet[29];
		settings.thirdWordLow = thirdWordLowByte;
		if(settings.thirdWordLow < 0){
			settings.thirdWordLow += 256;
		}
		if(settings.thirdWord >= 0 && settings.thirdWordLow >= 0){
			String basicHighByte13Value = String.format("%8s",Integer.toBinaryString(settings.thirdWord & 0xFF)).replace(' ','0');
			String basicLowByte13Value = String.format("%8s",Integer.toBinaryString(settings.thirdWordLow & 0xFF)).replace(' ','0');
			// Same scheme from bytes 28 and 29.
			settings.innerFilterDaysLeft = Integer.parseInt(basicHighByte13Value+basicLowByte13Value, 2);
		}
		byte fourthWord = packet[30];
		settings.fourthWord = fourthWord;
		if(fourthWord < 0){
			settings.fourthWord += 256;
		}
		byte fourthWordLowByte = packet[31];
		settings.fourthWordLow = fourthWordLowByte;
		if(fourthWordLowByte < 0){
			settings.fourthWordLow += 256;
		}
		if(settings.fourthWord >= 0 && settings.fourthWordLow >= 0){
			String basicHighByte14Value = String.format("%8s",Integer.toBinaryString(settings.fourthWord & 0xFF)).replace(' ','0');
			String basicLowByte14Value = String.format("%8s",Integer.toBinaryString(settings.fourthWordLow & 0xFF)).replace(' ','0');
			// Same scheme from bytes 30 and 31, the last word in the packet.
			settings.waterDaysLeft = Integer.parseInt(basicHighByte14Value+basicLowByte14Value, 2);
		}
		
		
		String binaryValuedo9 = String.format("%8s", Integer.toBinaryString(packet[32] & 0xFF)).replace(' ', '0');
		
		//Wifi status comes from the upper four bits of byte 16
		String wifiStatus = binaryValue5.substring(0, 4);
		
		int wifiStatusResult = Integer.parseInt(wifiStatus, 2);
		
		
		// Values 6 to 13 match no branch and leave wifiStatus as AppSettings initialised it.
		if(wifiStatusResult == 0){
			
			settings.wifiStatus = WifiStatus.Unknown;
			
		}
		else if(wifiStatusResult == 1){
			
			settings.wifiStatus = WifiStatus.SoftAPmodeUnavailable;
			
		}
		else if(wifiStatusResult == 2){
			
			settings.wifiStatus = WifiStatus.SoftAPmodeAvailable;
			
		}
		else if(wifiStatusResult == 3){
			
			settings.wifiStatus = WifiStatus.InfrastructureMode;
			
		}
		else if(wifiStatusResult == 4){
			
			settings.wifiStatus = WifiStatus.InfrastructureModeConnectedToNeworkNotCloud;
			
		}
		else if(wifiStatusResult == 5){
			
			settings.wifiStatus = WifiStatus.InfrastructureModeConnectedToNeworkCloud;
			
		}
		else if(wifiStatusResult == 14){
			
			settings.wifiStatus = WifiStatus.LINKINGTONETWORK;
			
		}
		else if(wifiStatusResult == 15){
			
			settings.wifiStatus = WifiStatus.NOTCOMMUNICATINGTOSPA;
			
		}
		
	}
	
	
	return settings;
	
	
}
	
	
}
