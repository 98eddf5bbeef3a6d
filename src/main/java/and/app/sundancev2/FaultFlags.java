/*
 * Flags one fault per spa subsystem, all false until set. Unlike AppSettings, every field is per
 * instance, so serialization carries them all.
 */
package and.app.sundancev2;

import java.io.Serializable;

public class FaultFlags implements Serializable
{
	public boolean sensorFault;
	public boolean heaterFault;
	public boolean pumpFault;
	public boolean fanFault;
	public boolean lightFault;
	public boolean blowerFault;
	public boolean sanitizerFault;
	public boolean wifiFault;
	public boolean clockFault;
	public boolean drainFault;
	public boolean valveFault;
	public boolean filterFault;
}
