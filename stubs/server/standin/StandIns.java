package standin;

/**
 * Stand-in for the servers and the device the app talks to (the spa device, the account service,
 * the device cloud, Amazon Cognito and SNS), all on loopback. Tests start it in-process; the
 * README's command runs it on its own: java -cp target/test-classes standin.StandIns
 */
public class StandIns {

	public static synchronized void startAll() throws Exception {
		SpaDevice.start();
		AwsService.start();
		AccountService.start();
		DeviceCloud.start();
	}

	public static void main(String[] args) throws Exception {
		startAll();
		System.out.println("stand-ins running on 127.0.0.1; Ctrl-C stops them");
		Thread.currentThread().join();
	}
}
