/*
 * Maps Wi-Fi security modes to codes 0 to 7; WPSMode reuses Open's code 0.
 */
package and.app.sundancev2;

public enum WifiSecurityMode
{
	Open(0),
	WEP40(1),
	WEP104(2),
	WPAwithkey(3),
	WPAwithpassphrase(4),
	WPA2withkey(5),
	WPA2withpassphrase(6),
	WPAautowithkey(7),
	WPSMode(0);
	
	public int code;
    
    WifiSecurityMode(int code)
    {
        this.code = code;
    }
	

}
