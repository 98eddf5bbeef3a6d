/*
 * Per-instance fields for one packet's header bytes, length and direction; serialization carries
 * every one.
 */
package and.app.sundancev2;

import java.io.Serializable;

public class PacketHeader implements Serializable
{
	public byte sourceAddress;
	public byte destAddress;
	public byte commandCode;
	public byte sequenceNumber;
	public byte flags;
	public byte checksum;
	public byte terminator;
	public int payloadLength;
	public boolean isResponse;
}
