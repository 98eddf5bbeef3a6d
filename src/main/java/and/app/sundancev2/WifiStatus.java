/*
 * Names the Wi-Fi and spa link states as plain enum constants with no attached values.
 */
package and.app.sundancev2;

public enum WifiStatus {
    Ok, Unknown, SpaNotCommunicating, SoftAPmodeUnavailable, SoftAPmodeAvailable, InfrastructureMode, InfrastructureModeConnectedToNeworkNotCloud, InfrastructureModeConnectedToNeworkCloud,LINKINGTONETWORK,NOTCOMMUNICATINGTOSPA;
}
