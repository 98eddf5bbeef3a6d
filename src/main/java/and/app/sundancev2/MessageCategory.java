/*
 * Lists six message categories as plain constants with no attached codes.
 */
package and.app.sundancev2;

public enum MessageCategory
{
	SystemInfo, 
	FilterCycles, 
	SetupParameters,
	DeviceConfiguration, 
	PrimaryFiltration,
	PupmpState,
}
