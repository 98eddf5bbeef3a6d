/*
 * Gives each message type a numeric code, running 0x01 through 0x0a in declaration order, so each
 * code equals the ordinal plus one.
 */
package and.app.sundancev2;

public enum MessageType
{
    PanelUpdate(0x01),
    DeviceConfiguration(0x02),
    SetupParameters(0x03),
    SystemInformation(0x04),
    Unknown(0x05),
    FilterCycleInfo(0x06),
    ModuleIdentification(0x07),
    ConnectionEstablished(0x08),
    Primaryfiltration(0x09),
    Pupmpstateparsing(0x0a);
    
    public int code;
    
    MessageType(int code)
    {
        this.code = code;
    }

}
