/*
 * Shows one page of a paged help guide, chosen by a zero-based position and by
 * Settings.UserInfo.Language. onCreate reads the position from the fragment arguments, so it
 * survives the system rebuilding the page. onCreateView either reuses an object from the saved
 * state or inflates one of two layouts. With language "ZH", the thirteenth page is a layout of
 * seven image buttons, each opening a fixed video address. Every other page is a base layout whose
 * panel image is picked by page number and language, and the video handlers each start an
 * ACTION_VIEW intent from this fragment.
 */
package com.hk.braneno.poemsMobileFX;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class HKStockHelpPageBaseFragment extends Fragment {
	/**
	 * Saved-state key checked in onCreateView; when it is present, the stored object is used
	 * instead of a freshly inflated layout.
	 */
	private static final String KEY_CONTENT = "Fragment:Content";
	/**
	 * Argument key that the constructor writes position under and onCreate reads back.
	 */
	private static final String KEY_POSITION = "Fragment:Position";
	private int position;
	private View fragmentLayout;
	private ImageView panel;

	/**
	 * Zero and 45 density-independent pixels, converted to pixels in onCreate; at a display
	 * density of 2.0, dp45 becomes 90.
	 */
	float dp0;
	float dp45;
	Resources resources;
	/**
	 * position is zero-based, so page 1 is position 0. It is also kept in the arguments, so a
	 * page the system rebuilds shows its own page.
	 */
	public HKStockHelpPageBaseFragment(int position) {
		super();
		this.position = position;
		Bundle arguments = new Bundle();
		arguments.putInt(KEY_POSITION, position);
		setArguments(arguments);
	}
	/**
	 * The system rebuilds a page through this constructor, and onCreate takes position back from
	 * the arguments. Made by hand without arguments, position stays 0 and the page is the first.
	 */
	public HKStockHelpPageBaseFragment() {

	}

	/**
	 * Factory that wraps the one-argument constructor, so the page also gets its position
	 * argument.
	 */
	public static HKStockHelpPageBaseFragment newInstance(int position) {
		return new HKStockHelpPageBaseFragment(position);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, position keeps its field value; getInt also returns 0 when the key is
		// absent from the arguments.
		if (getArguments() != null)
			position = getArguments().getInt(KEY_POSITION);

		dp0 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0,
				this.getResources().getDisplayMetrics());
		dp45 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,45,
				this.getResources().getDisplayMetrics());
		resources = getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Checks if a view is saved to memory otherwise it inflates a new one.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			// The cast requires the stored Parcelable to be a View; otherwise a ClassCastException
			// ends view creation.
			fragmentLayout = (View) savedInstanceState.getParcelable(KEY_CONTENT);
		} 
		else 
		{
			// position+1 is the one-based page number. Only page 13 (position 12) in "ZH" takes
			// the video layout, so "ZH" page 13 never reaches the switch below.
			if (position+1 == 13 && Settings.UserInfo.Language.equals("ZH") )
			{
				fragmentLayout = inflater.inflate(R.layout.hkstock_help_end, container, false);
				// The same local is reused for all seven buttons, and each lookup must find its id
				// in this layout before its listener is set.
				ImageView youtubeButton = (ImageView) fragmentLayout.findViewById(R.id.youtude_download);
				youtubeButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						onYoutubeDownloadClick(view);
					}
				});
				
				youtubeButton = (ImageView) fragmentLayout.findViewById(R.id.youtude_hkstock);
				youtubeButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						onYoutubeHKStockClick(view);
					}
				});
				
				youtubeButton = (ImageView) fragmentLayout.findViewById(R.id.youtude_stockoption);
				youtubeButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						onYoutubeStockOptionClick(view);
					}
				});
				youtubeButton = (ImageView) fragmentLayout.findViewById(R.id.youtude_future);
				youtubeButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						onYoutubeFutureClick(view);
					}
				});
				youtubeButton = (ImageView) fragmentLayout.findViewById(R.id.youtude_foreignfuture);
				youtubeButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						onYoutubeForeignFutureClick(view);
					}
				});
				youtubeButton = (ImageView) fragmentLayout.findViewById(R.id.youtude_forex);
				youtubeButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						onYoutubeForexClick(view);
					}
				});
				youtubeButton = (ImageView) fragmentLayout.findViewById(R.id.youtude_bullion);
				youtubeButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						onYoutubeBullionClick(view);
					}
				});
			}
			else
			{
				
				fragmentLayout = inflater.inflate(R.layout.hkstock_help_base, container, false);
				panel = (ImageView) fragmentLayout.findViewById(R.id.panel);
				// Negative positions skip the switch, leaving the panel with whatever background
				// the layout gives it.
				if(position >= 0)
				{
					// Each case picks the image ending in c for "ZH" and the one ending in e
					// otherwise; for example, position 4 is page 5, giving help_5c or help_5e.
					switch(position+1)
					{
				    case 1:{
						if (Settings.UserInfo.Language.equals("ZH"))
							panel.setBackgroundResource(R.drawable.help_1c);
						else
							panel.setBackgroundResource(R.drawable.help_1e);
				    }
					break;
				    case 2:{
					    if (Settings.UserInfo.Language.equals("ZH"))
						    panel.setBackgroundResource(R.drawable.help_2c);
					    else
						    panel.setBackgroundResource(R.drawable.help_2e);
				    }
					break;
				    case 3:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_3c);
					      else
					    	  panel.setBackgroundResource(R.drawable.help_3e);
				    }
					break;

				    case 4:{
					     if (Settings.UserInfo.Language.equals("ZH"))
					    	 panel.setBackgroundResource(R.drawable.help_4c);
					     else
					    	 panel.setBackgroundResource(R.drawable.help_4e);
				    }
					break;
				    case 5:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_5c);
					    else
					    	panel.setBackgroundResource(R.drawable.help_5e);
				    }
					break;
				    case 6:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_6c);
					    else
					    	panel.setBackgroundResource(R.drawable.help_6e);
				    }
					break;
				    case 7:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_7c);
					    else
					    	panel.setBackgroundResource(R.drawable.help_7e);
				    }
					break;
				    case 8:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_8c);
					    else
					    	panel.setBackgroundResource(R.drawable.help_8e);
				    }
					break;
				    case 9:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_9c);
					    else
					    	panel.setBackgroundResource(R.drawable.help_9e);
				    }
					break;
				    case 10:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_10c);
					    else
					    	panel.setBackgroundResource(R.drawable.help_10e);
				    }
					break;
				    case 11:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_11c);
					    else
					    	panel.setBackgroundResource(R.drawable.help_11e);
				    }
					break;
				    case 12:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_12c);
					    else
					    	panel.setBackgroundResource(R.drawable.help_12e);
				    }
					break;
				    // Reached only when the language is not "ZH", since "ZH" page 13 took the
				    // video layout above; both branches use help_end_e.
				    case 13:{
					    if (Settings.UserInfo.Language.equals("ZH"))
					    	panel.setBackgroundResource(R.drawable.help_end_e);
					    else
					    	panel.setBackgroundResource(R.drawable.help_end_e);
				    }
					break;
				        // Pages 14 and beyond fall back to the page 1 image; for example, position
				        // 20 shows help_1c or help_1e.
				        default:
				        	if (Settings.UserInfo.Language.equals("ZH"))
					          panel.setBackgroundResource(R.drawable.help_1c);
					        else
					          panel.setBackgroundResource(R.drawable.help_1e);
				        break;
					}
				}
			}
	    }

		// panel is assigned only on the base-layout path and is left untouched on the video-layout
		// and saved-state paths.
		return fragmentLayout;
	}

	/**
	 * Each handler ignores the clicked view and opens its fixed video address with ACTION_VIEW;
	 * startActivity throws ActivityNotFoundException if no installed app can show it.
	 */
	public void onYoutubeDownloadClick(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=vEyFEF4_5n4"));
		// This needs the fragment to be attached to a host, because Fragment.startActivity goes
		// through it.
		startActivity(intent);
	}
	
	public void onYoutubeHKStockClick(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=GA2iVZb60YY"));
		startActivity(intent);
	}
	
	public void onYoutubeStockOptionClick(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=3Y5c9NPgCFU"));
		startActivity(intent);
	}
	
	public void onYoutubeFutureClick(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=b62gPXalVR0"));
		startActivity(intent);
	}
	
	public void onYoutubeForeignFutureClick(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=YOPxg4eecIg"));
		startActivity(intent);
	}
	
	public void onYoutubeForexClick(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=sWLP5MwoB6k"));
		startActivity(intent);
	}
	
	public void onYoutubeBullionClick(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=nwMdcaabVn4"));
		startActivity(intent);
	}
}
