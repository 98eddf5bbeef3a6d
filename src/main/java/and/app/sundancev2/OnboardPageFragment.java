package and.app.sundancev2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import and.app.sundanceV2.R;

/**
 * Handles a single page of App Onboarding Tutorial
 */
public class OnboardPageFragment extends Fragment {

    // Index used to determine which page of the onboard sequence to display
    int pageIndex = 0;

    // View Items on Page
    private ImageView contentImage;
    private TextView contentText;
    private AppCompatButton beginButton;
    private AppCompatButton nextButton;

    private final String tag = "OBPageContentFragment";

    // Handles to scale images to device screen size
    private int screenWidth;
    private int screenHeight;

    /**
     * Create a new instance of OnboardPageFragment
     */
    public static Fragment newInstance(int pageNumber) {
        OnboardPageFragment pageFrag = new OnboardPageFragment();
        pageFrag.pageIndex = pageNumber;
        // Kept in the arguments too, which a fragment made again after rotation or restore gets back
        Bundle args = new Bundle();
        args.putInt("pageIndex", pageNumber);
        pageFrag.setArguments(args);

        return pageFrag;
    }

    /**
     * Calculates sample size to downsample the image for creation of Bitmap on screen
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //Raw height and width of images, in pixels
        final int height = options.outHeight;
        final int width = options.outWidth;
        // The result is always a power of two and at least 1. It stays 1 unless the raw image is
        // larger than the request in at least one dimension.
        int inSampleSize = 1;

        // Example: a raw 4000x3000 image with a request of 1000x700 halves to 2000x1500. The loop
        // goes 1, 2, 4 and stops, giving a 1000x750 decode that is no smaller than requested.
        if (height > reqHeight || width > reqWidth) {
            //Half of the raw height and width
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Double the inSampleSize while the halved dimensions stay at least
            // as large as the required dimensions
            while (heightRatio/inSampleSize >= reqHeight && widthRatio/inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Downscales a bitmap image, avoids heavy memory usage while displaying images on screen
     */
    private Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        // Initialize options instance
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Set to ensure dimensions are found without returning the actual bitmap
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight and returns
        // null, so the full image is not loaded yet.
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate the inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode the bitmap for return
        options.inJustDecodeBounds = false;
        // The flag must be cleared first, or this call would also return null instead of the
        // scaled bitmap.
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Sets the OnboardPage layout, page text, and page image based on built in index value
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null)
            pageIndex = getArguments().getInt("pageIndex");
        //Create layout that this fragment will control
        final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.activit_page_content, container, false);
        contentText = (TextView) contentView.findViewById(R.id.onboard_content_text);
        contentImage = (ImageView) contentView.findViewById(R.id.onboard_content_image);
        beginButton = (AppCompatButton) contentView.findViewById(R.id.begin_app);
        nextButton = (AppCompatButton) contentView.findViewById(R.id.next_screen);
        // The host must be OnboardPagerActivity, or the cast in this click handler throws
        // ClassCastException.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnboardPagerActivity) getActivity()).nextPage();
            }
        });

        //On the last page, bind the begin button to launch the normal app flow to avoid the
        //Onboarding display on subsequent runs
        if (pageIndex == 4){
            //Show the begin button
            beginButton.setVisibility(View.VISIBLE);
            beginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Put debug output to log
                    Log.i(tag, "Let's Begin!");

                    // Update shared preferences
                    SharedPreferences mPrefs =
                            getActivity().getSharedPreferences(getString(R.string.prefrence_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putBoolean("OnboardShown", true);
                    editor.apply();
                    // apply() returns before the flag reaches disk, so the login screen starts
                    // without waiting for the write.
                    Intent login = new Intent(getActivity(), LoginScreen.class);

                    //start next activity
                    startActivity(login);
                }
            });
            //hide the next button
            nextButton.setVisibility(View.INVISIBLE);
        }

        // Get screen sizes to help scale images properly
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        Point size = new Point();
        display.getSize(size);
        // Sizes are in pixels for the current orientation and become the requested decode size for
        // every page image.
        screenWidth = size.x;
        screenHeight = size.y;

        // Populate the view with image and text based on page index
        updateText();
        // This must run after the screen size is read above, since updateImage decodes against
        // screenWidth and screenHeight.
        updateImage();

        // Return the view
        return contentView;
    }

    /**
     * Sets the proper onboard text for this page
     */
    public void updateText(){
        // Only indices 0 to 4 have text; any other index shows the fallback string.
        switch(pageIndex){
            // Onboard screen 1
            case 0:
                contentText.setText(R.string.onboard_1);
                break;

            // Onboard screen 2
            case 1:
                contentText.setText(R.string.onboard_2);
                break;

            // Onboard screen 3
            case 2:
                contentText.setText(R.string.onboard_3);
                break;

            // Onboard screen 4
            case 3:
                contentText.setText(R.string.onboard_4);
                break;

            //Onboard screen 5
            case 4:
                contentText.setText(R.string.onboard_5);
                break;

            // Default case
            default:
                contentText.setText("Oops");
                break;
        }
    }

    /**
     * Sets the proper onboard image for this page
     */
    public void updateImage(){
        // Each page decodes its drawable at call time. An index outside 0 to 4 leaves the image
        // empty and writes the fallback text instead.
        switch(pageIndex){
            // Onboard screen 1
            case 0:
                contentImage.setImageBitmap(decodeSampledBitmap(getResources(), R.drawable.device1, screenWidth, screenHeight));
                break;

            // Onboard screen 2
            case 1:
                contentImage.setImageBitmap(decodeSampledBitmap(getResources(), R.drawable.device2, screenWidth, screenHeight));
                break;

            // Onboard screen 3
            case 2:
                contentImage.setImageBitmap(decodeSampledBitmap(getResources(), R.drawable.device3, screenWidth, screenHeight));
                break;

            // Onboard screen 4
            case 3:
                contentImage.setImageBitmap(decodeSampledBitmap(getResources(), R.drawable.device4, screenWidth, screenHeight));
                break;

            //Onboard screen 5
            case 4:
                contentImage.setImageBitmap(decodeSampledBitmap(getResources(), R.drawable.device5, screenWidth, screenHeight));
                break;

            // Default case
            default:
                contentText.setText("Oops");
                break;
        }

    }
}
