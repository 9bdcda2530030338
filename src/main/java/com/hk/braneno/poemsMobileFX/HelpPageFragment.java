/*
 * Renders one page of a help guide chosen by a zero-based pageIndex, in Chinese when
 * AppState.versionCode is "ZH" and in English otherwise. Page 13 in Chinese inflates an end layout
 * whose seven images each open a tutorial video through an ACTION_VIEW intent. Every other page
 * inflates a base layout and sets one help drawable as the panel's background. The int constructor
 * and newInstance keep pageIndex in the arguments Bundle, and onCreate reads it back, so a rebuilt
 * fragment shows the same page. onCreate also works out two padding sizes in pixels for the
 * current screen.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.hk.braneno.poemsMobileFX.AppGlobals.AppState;

public class HelpPageFragment extends Fragment {

    /**
     * Zero-based. The switch and the end-page test both work on pageIndex + 1, which is the page
     * number.
     */
    public int pageIndex;
    /**
     * Root of this page, either inflated in onCreateView or taken from the saved state Bundle.
     */
    public View view;
    /**
     * Set only when the base layout is inflated, so it stays null on the Chinese end page.
     */
    public ImageView helpImage;
    /**
     * 0 dp converted to pixels, which is 0 at any density.
     */
    public float minPadding;
    /**
     * 45 dp converted to pixels for this screen: at density 2.0 that is 90 px, and at 3.0 it is
     * 135 px.
     */
    public float maxPadding;
    /**
     * Cached in onCreate, where the fragment is attached and getResources() can be called.
     */
    public Resources resources;

    /**
     * The system rebuilds a page through this constructor; onCreate then takes pageIndex back from
     * the arguments Bundle. Built by hand without arguments, the page shows page 1, with pageIndex 0.
     */
    public HelpPageFragment() { }

    /**
     * pageIndex is also kept in the arguments Bundle, so a page the system rebuilds shows its own
     * page.
     */
    public HelpPageFragment(int pageIndex) {
        this.pageIndex = pageIndex;
        Bundle arguments = new Bundle();
        arguments.putInt("pageIndex", pageIndex);
        setArguments(arguments);
    }

    /**
     * Same as the int constructor: pageIndex goes into both the field and the arguments Bundle.
     */
    public static HelpPageFragment newInstance(int pageIndex) {
        return new HelpPageFragment(pageIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the no-argument constructor and no arguments keeps the field's
        // current value, which is 0 unless something set it.
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("pageIndex");
        }
        // For dip units, applyDimension multiplies by the display density, so both paddings depend
        // on the device.
        minPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0,
                getResources().getDisplayMetrics());
        maxPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 45,
                getResources().getDisplayMetrics());
        resources = getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the saved state carries a Fragment:Content entry, that entry becomes the view. No
        // layout is then inflated, no listeners are wired, and no background is set.
        if (savedInstanceState != null && savedInstanceState.containsKey("Fragment:Content")) {
            view = savedInstanceState.getParcelable("Fragment:Content");
        } else {
            // pageIndex 12 gives page 13. In Chinese that page is the video end page, while
            // English page 13 falls through to the base layout and its case 13.
            if (pageIndex + 1 == 13 && "ZH".equals(AppState.versionCode)) {
                // The last Chinese page links to the tutorial videos
                view = inflater.inflate(R.layout.hkstock_help_end, container, false);
                // Each of the seven images opens one video. The View passed to the play methods is
                // not read by any of them.
                ImageView imgView = view.findViewById(R.id.youtude_download);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playDownloadVideo(v);
                    }
                });

                imgView = view.findViewById(R.id.youtude_hkstock);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playHkStockVideo(v);
                    }
                });

                imgView = view.findViewById(R.id.youtude_stockoption);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playStockOptionVideo(v);
                    }
                });

                imgView = view.findViewById(R.id.youtude_future);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playFutureVideo(v);
                    }
                });

                imgView = view.findViewById(R.id.youtude_foreignfuture);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playForeignFutureVideo(v);
                    }
                });

                imgView = view.findViewById(R.id.youtude_forex);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playForexVideo(v);
                    }
                });

                imgView = view.findViewById(R.id.youtude_bullion);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playBullionVideo(v);
                    }
                });

            } else {
                // attachToRoot is false, so the container only supplies layout parameters and the
                // returned view is attached later by the fragment framework.
                view = inflater.inflate(R.layout.hkstock_help_base, container, false);
                helpImage = view.findViewById(R.id.panel);
                // A negative pageIndex skips the switch and leaves the panel without a help
                // background.
                if (pageIndex >= 0) {
                    // Each case picks the c drawable for ZH and the e drawable otherwise. For
                    // pageIndex 4, case 5 sets help_5c in Chinese or help_5e in English.
                    switch (pageIndex + 1) {
                        case 1:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_1c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_1e);
                            }
                            break;
                        case 2:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_2c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_2e);
                            }
                            break;
                        case 3:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_3c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_3e);
                            }
                            break;
                        case 4:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_4c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_4e);
                            }
                            break;
                        case 5:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_5c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_5e);
                            }
                            break;
                        case 6:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_6c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_6e);
                            }
                            break;
                        case 7:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_7c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_7e);
                            }
                            break;
                        case 8:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_8c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_8e);
                            }
                            break;
                        case 9:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_9c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_9e);
                            }
                            break;
                        case 10:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_10c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_10e);
                            }
                            break;
                        case 11:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_11c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_11e);
                            }
                            break;
                        case 12:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_12c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_12e);
                            }
                            break;
                        // Both branches set help_end_e. Only English actually reaches this case,
                        // because Chinese page 13 took the end layout above.
                        case 13:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_end_e);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_end_e);
                            }
                            break;
                        // Pages past 13 fall back to the page 1 image in the current language.
                        default:
                            if ("ZH".equals(AppState.versionCode)) {
                                helpImage.setBackgroundResource(R.drawable.help_1c);
                            } else {
                                helpImage.setBackgroundResource(R.drawable.help_1e);
                            }
                            break;
                    }
                }
            }

        }
        // The same view is returned whether it was restored or newly inflated, and it stays
        // referenced by the view field.
        return view;
    }

    /**
     * Bound to youtude_stockoption. It hands a fixed video address to whatever app handles
     * ACTION_VIEW, and startActivity throws ActivityNotFoundException if no app does.
     */
    public void playStockOptionVideo (View view) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=3Y5c9NPgCFU")
        );
        startActivity(intent);
    }

    /**
     * Bound to youtude_hkstock. It uses the same intent pattern as playStockOptionVideo, with its
     * own video address.
     */
    public void playHkStockVideo (View view) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=GA2iVZb60YY")
        );
        startActivity(intent);
    }

    /**
     * Bound to youtude_future. It uses the same intent pattern with its own video address.
     */
    public void playFutureVideo (View view) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=b62gPXalVR0")
        );
        startActivity(intent);
    }

    /**
     * Bound to youtude_forex. It uses the same intent pattern with its own video address.
     */
    public void playForexVideo (View view) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=sWLP5MwoB6k")
        );
        startActivity(intent);
    }

    /**
     * Bound to youtude_foreignfuture. It uses the same intent pattern with its own video address.
     */
    public void playForeignFutureVideo (View view) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=YOPxg4eecIg")
        );
        startActivity(intent);
    }

    /**
     * Bound to youtude_bullion. It uses the same intent pattern with its own video address.
     */
    public void playBullionVideo (View view) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=nwMdcaabVn4")
        );
        startActivity(intent);
    }

    /**
     * Bound to youtude_download, the first image wired on the end page. It uses the same intent
     * pattern with its own video address.
     */
    public void playDownloadVideo (View view) {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=vEyFEF4_5n4")
        );
        startActivity(intent);
    }
}
