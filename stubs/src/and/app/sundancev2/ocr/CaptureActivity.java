// Stand-in for the camera + OCR screen that reads a spa's serial label: the real one needs a
// camera and an OCR engine that no served package gives. It returns the serial it was started
// with (String extra "serial", handed in by a test or the host) as the "result" extra under
// result code resultCode; started without one it returns RESULT_CANCELED.
package and.app.sundancev2.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	// One code used both as request code and as result code; RegisterScreen uses 0 elsewhere.
	public static final int resultCode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String serial = getIntent().getStringExtra("serial");
		if (serial != null) {
			setResult(resultCode, new Intent().putExtra("result", serial));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
