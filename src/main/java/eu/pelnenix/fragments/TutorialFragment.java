/*
 * Shows one tutorial page. newInstance records a page key, and onCreateView turns that key into an
 * image, a title string and an explanation string. The key survives recreation through the
 * saved-state bundle. The keys "2", "3" and "4" select the AR, USB and via-IP pages, and any other
 * key gets the radar page.
 */
package eu.pelnenix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.pelnenix.willibox.R;

public final class TutorialFragment extends Fragment {

    /**
     * Bundle key under which onSaveInstanceState writes mContent and onCreate reads it back.
     */
    private static final String KEY_CONTENT = "TutorialFragment:Content";

    String mImageSource;
    /**
     * Page key that is saved and restored. It keeps the "???" placeholder only when the fragment
     * is built without newInstance and has no saved state.
     */
    private String mContent = "???";

    public static TutorialFragment newInstance(String source) {
        TutorialFragment fragment = new TutorialFragment();
        StringBuilder builder = new StringBuilder();

        // Appending a space and then deleting the last character leaves exactly the source text:
        // "2" becomes "2 " and then "2" again. So mContent and mImageSource end up equal.
        builder.append(source).append(" ");

        builder.deleteCharAt(builder.length() - 1);

        fragment.mContent = builder.toString();
        fragment.mImageSource = source;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            // The framework recreates the fragment without newInstance, so mImageSource would
            // otherwise stay unset when onCreateView calls equals on it.
            mContent = savedInstanceState.getString(KEY_CONTENT);
            // newInstance keeps the source as the content too.
            mImageSource = mContent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = null;
        // With no container nothing is inflated and null is returned, so the fragment has no UI.
        if (container != null) {
            /** Inflating the tutorial page layout. */
            v = inflater.inflate(R.layout.activity_tutorial_views, container,
                    false);

            // The radar values are the defaults. They stay for any key other than "2", "3" or "4",
            // including "1".
            int src = R.drawable.tutorial_img_1;
            String desc = getResources().getString(R.string.tutorial_radar_text);
            String features = getResources().getString(
                    R.string.tutorial_radar_explanation);

            if (mImageSource.equals("2")) {
                src = R.drawable.tutorial_img_2;
                desc = getResources().getString(R.string.tutorial_ar_text);
                features = getResources().getString(
                        R.string.tutorial_ar_explanation);
            } else if (mImageSource.equals("3")) {
                src = R.drawable.tutorial_img_3;
                desc = getResources().getString(R.string.tutorial_usb_text);
                features = getResources().getString(
                        R.string.tutorial_usb_explanation);
            } else if (mImageSource.equals("4")) {
                src = R.drawable.tutorial_img_4;
                desc = getResources().getString(R.string.tutorial_via_ip_text);
                features = getResources().getString(
                        R.string.tutorial_via_ip_explanation);
            }

            /** Getting references to the views of the layout file. */
            ImageView image = (ImageView) v.findViewById(R.id.tutorial_image);
            image.setImageResource(src);

            TextView text = (TextView) v.findViewById(R.id.tutorial_text);
            // The longer explanation string goes to the body text view, and the shorter text
            // string goes to the title view.
            text.setText(features);

            TextView title = (TextView) v.findViewById(R.id.tutorial_title);
            title.setText(desc);
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only mContent is saved; onCreate copies it into mImageSource as well.
        outState.putString(KEY_CONTENT, mContent);
    }
}
