/*
 * Compares a stock tire size with a replacement size picked on six spinners, showing each tire's
 * radius, diameter, sidewall and circumference, their differences in length units and percent,
 * speed and height advice, and tire drawings scaled to each other. onCreate runs findViews,
 * setupSpinners and bindListeners in that order. Views must exist before spinners get adapters,
 * and the adapters and the two TireSizeCalculator objects must exist before the listeners that use
 * them are bound. Each spinner selection updates an int field and the matching calculator, and
 * updateResults then redraws everything from both calculators. A suggestion dialog lists sizes
 * with a circumference close to the stock tire, and taps on a tire name or on back go through an
 * interstitial ad before acting.
 */
package com.garvidex.tireexpertandcalculator;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garvidex.tireexpertandcalculator.common.AnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class TireExpertActivity extends AppCompatActivity {
	/**
	 * Holds the activity itself so the anonymous listeners below can pass it to intents, dialogs
	 * and ads, since inside those classes this refers to the listener.
	 */
	private Context context = this;
	private AdView adViewTop, adViewBottom;
	private AdRequest adRequestTop, adRequestBottom, interstitialRequest;
	private InterstitialAd interstitialAd;
	private TextView stockSizeLabel,
	stockTireNameText, newTireNameText, stockRadiusText,
	stockDiameterText, stockSidewall1Text, 
			stockSidewall2Text, stockCircumferenceText, 
			newSizeLabel, newRadiusText, newDiameterText, 
			newSidewall1Text, newSidewall2Text, newCircumferenceText, radiusDiffPercentText, 
			diameterDiffPercentText, circumferenceDiffPercentText, speedDiffPercentText, 
			sidewallDiffText, radiusDiffText, diameterDiffText, 
			circumferenceDiffText, speedDiffText, sidewallDiffPercentText, speedAdviceText,
			heightAdviceText, suggestSizeText;
	private SharedPreferences prefs;
	private Spinner spinnerStockWidth, spinnerStockRatio, spinnerStockWheel, spinnerNewWidth, spinnerNewRatio, spinnerNewWheel;
	/**
	 * Int copies of the current spinner values, kept in step with the calculators by the spinner
	 * listeners. openTireChoices, the suggestion search and the size labels read them directly.
	 */
	private int stockWidth, stockRatio, stockWheel, newWidth, newRatio, newWheel;
	private ArrayAdapter<CharSequence> stockWidthAdapter, stockRatioAdapter, stockWheelAdapter, 
												newWidthAdapter,newRatioAdapter,newWheelAdapter;
	/**
	 * Both calculators are created once in setupSpinners and then changed in place through their
	 * setters; updateResults reads all tire dimensions from them.
	 */
	private TireSizeCalculator stockTire, newTire;
	private AnalyticsTracker tracker;
	private ImageView tireLeftCircumferenceImage, tireRightCircumferenceImage, 
	stockTireLeftImage,stockWheelLeftImage,tireRightImage,wheelRightImage,infoIcon1,infoIcon2;
	RelativeLayout.LayoutParams tireLayoutParams, sidewallLayoutParams;
	/**
	 * Sign prefixes set by updateResults: "+" only for a positive difference, empty otherwise,
	 * because String.format already writes "-" for negative values.
	 */
	String sidewallSign="";
	String radiusSign="";
	String diameterSign="";
	String circumferenceSign="";
	String speedSign="";
	private int screenWidthDp;
	DisplayMetrics displayMetrics;
	/**
	 * Turns the rim diameter from inches into the same unit as the sidewall height when the
	 * sidewall-to-rim ratio is computed.
	 */
	static double mmPerInch = 25.4;
	TableLayout resultTable;
	ProgressDialog progressDialog;
	SpannableString suggestSizeSpannable, tireSizeText;

	/**
	 * Starts TireChoicesListView with the three size values as int extras under the keys
	 * TIRE_WIDTH, TIRE_RATIO and TIRE_WHEEL. The ad flows for both the stock and the new size call
	 * it.
	 */
	private void openTireChoices(int width, int ratio, int wheel){
		Intent intent = new Intent();
		intent.setClass(context,
				TireChoicesListView.class);
		Bundle b = new Bundle();
		b.putInt("TIRE_WIDTH", width);
		b.putInt("TIRE_RATIO",
				ratio);
		b.putInt("TIRE_WHEEL",
				wheel);
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * Requires findViews and setupSpinners to have run, since these listeners use the views, the
	 * adapters, both calculators and the interstitial ad.
	 */
	private void bindListeners() {
		infoIcon1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TireInfo.class);
				startActivity(intent);
			}
		});
		
		infoIcon2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TireInfo.class);
				startActivity(intent);
			}
		});
		
		spinnerStockWidth.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The item text is parsed as an int, so every entry in the array resources must be
				// plain integer text, or parseInt throws inside the UI callback. The value goes
				// into the field and the calculator before the full redraw.
				stockWidth = Integer.parseInt(parent.getItemAtPosition(position).toString());
				stockTire.setWidth(stockWidth);
				updateResults();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinnerStockRatio.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				stockRatio = Integer.parseInt(parent.getItemAtPosition(position).toString());
				stockTire.setAspectRatio(stockRatio);
				updateResults();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinnerStockWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				stockWheel = Integer.parseInt(parent.getItemAtPosition(position).toString());
				stockTire.setRimDiameter(stockWheel);
				updateResults();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinnerNewWidth.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The three new-tire listeners mirror the stock ones but feed newTire, so a change
				// here alters only the new-tire column and the difference rows.
				newWidth = Integer.parseInt(parent.getItemAtPosition(position).toString());
				newTire.setWidth(newWidth);
				updateResults();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinnerNewRatio.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				newRatio = Integer.parseInt(parent.getItemAtPosition(position).toString());
				newTire.setAspectRatio(newRatio);
				updateResults();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinnerNewWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				newWheel = Integer.parseInt(parent.getItemAtPosition(position).toString());
				newTire.setRimDiameter(newWheel);
				updateResults();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Builds a dialog listing every size whose circumference is within the configured
		// percentage of the stock tire. Tapping an entry copies that size into the new-tire
		// spinners.
		suggestSizeText.setOnClickListener(new OnClickListener() {
			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {
				
				LayoutInflater inflater = LayoutInflater.from(context);
				View promptsView = inflater.inflate(R.layout.custom_dialog_suggestion, null);
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setView(promptsView);

				// From here on the shared ad fields point at the dialog's two banners rather than
				// at the activity's.
				adViewTop = (AdView) promptsView.findViewById(R.id.adView);
				adRequestTop = new AdRequest.Builder().build();
				adViewTop.loadAd(adRequestTop);
				adViewBottom = (AdView) promptsView.findViewById(R.id.adView1);
				adRequestBottom = new AdRequest.Builder().build();
				adViewBottom.loadAd(adRequestBottom);
				
				// create a new list
				final List<String> flist = new ArrayList<String>();
				
				final ListView list = (ListView) promptsView.findViewById(R.id.list_suggestion);

				// Both margins count spinner positions in the arrays, not millimetres or inches.
				int widthMargin = getResources().getInteger(R.integer.tire_suggest_width_margin);
				int wheelMargin = getResources().getInteger(R.integer.tire_suggest_wheel_margin);

				// The integer resource is a percentage turned into a fraction: a value of 3 gives
				// a band from -0.03 to 0.03.
				double suggestDiffPercentage = getResources().getInteger(R.integer.tire_suggest_diff_percentage)*0.01;
				double negSuggestDiffPercentage = -1.0*suggestDiffPercentage;

				// the wheel margin spans the wheel positions, the width margin spans the width positions
				int startWheel = stockWheelAdapter.getPosition(Integer.toString(stockWheel))-wheelMargin;
				// Positions are found by looking up the string form of the current value. For
				// example, a stock wheel at position 5 with a margin of 2 scans positions 3 to 7.
				int endWheel = stockWheelAdapter.getPosition(Integer.toString(stockWheel))+wheelMargin;
				int startWidth = stockWidthAdapter.getPosition(Integer.toString(stockWidth))-widthMargin;
				int endWidth = stockWidthAdapter.getPosition(Integer.toString(stockWidth))+widthMargin;

				// Clamping keeps the loops inside the adapters: a stock width at position 1 with a
				// margin of 2 gives start -1, which becomes 0.
				if(startWheel<0) startWheel = 0;
				if(endWheel>stockWheelAdapter.getCount()-1) endWheel = stockWheelAdapter.getCount()-1;
				if(startWidth<0) startWidth = 0;
				if(endWidth>stockWidthAdapter.getCount()-1) endWidth = stockWidthAdapter.getCount()-1;


				// Tests every wheel in the window against every width in the window and every
				// ratio in the full list, so the work is the product of the three counts. Results
				// come out in array order: by wheel, then width, then ratio.
				for (int wheelCount = startWheel; wheelCount <= endWheel; wheelCount++) {
					for (int width = startWidth; width <= endWidth; width++) {
						for (int ratioCount = 0; ratioCount < stockRatioAdapter.getCount(); ratioCount++) {
							int widthInt = Integer.parseInt(stockWidthAdapter.getItem(width).toString());
							int ratioInt = Integer.parseInt(stockRatioAdapter.getItem(ratioCount).toString());
							int wheelInt = Integer.parseInt(stockWheelAdapter.getItem(wheelCount).toString());
							TireSizeCalculator resultTire = new TireSizeCalculator(widthInt,
									ratioInt, wheelInt);
							// Relative circumference difference as a fraction. With a stock
							// circumference of 2000, a 2050 candidate gives 0.025 and is kept
							// under a 0.03 band, while 2070 gives 0.035 and is dropped. The stock
							// size itself gives 0 and is always listed when its values are in the
							// arrays.
							double compareDiffPercentage = (resultTire.getCircumference()-stockTire.getCircumference())/stockTire.getCircumference();
							
							if ((compareDiffPercentage>=negSuggestDiffPercentage) && (compareDiffPercentage<=suggestDiffPercentage)) {
								// Entries use the same format as the tire name labels, and the
								// item click handler below parses them back by character position.
								flist.add(widthInt+getString(R.string.textview_tireslash)+ratioInt+
										getString(R.string.textview_tireratio)+wheelInt);
							}
						}
					}
				}

				// Here, you set the data in your ListView
				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, flist);
				list.setAdapter(adapter);

				// With both the builder and the dialog set not cancelable, back and outside
				// touches do nothing; only Cancel or picking an entry closes it.
				alertDialogBuilder
				.setCancelable(false)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				
				// create alert dialog
				final AlertDialog dialog = alertDialogBuilder.create();
				dialog.setCancelable(false);
				dialog.show();

				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String selectedFromList = adapter.getItem(position);
						// Relies on each entry being three width digits, one separator character,
						// two ratio digits, one separator character and two wheel digits. For
						// width 225, ratio 45 and wheel 18 this yields "225", "45" and "18".
						String widthSelected = selectedFromList.substring(0,3);
						String ratioSelected = selectedFromList.substring(4,6);
						String wheelSelected = selectedFromList.substring(7,9);

						// A selection change fires the new-tire spinner listeners, which update
						// newTire and call updateResults. The lookup is by string, so the text
						// must match the array entries exactly.
						spinnerNewWidth.setSelection(newWidthAdapter.getPosition(widthSelected));
						spinnerNewRatio.setSelection(newRatioAdapter.getPosition(ratioSelected));
						spinnerNewWheel.setSelection(newWheelAdapter.getPosition(wheelSelected));
						dialog.dismiss();
					}            
				});
			}
		});

		// Asks before showing an ad and then opening the stock size's tire list. Only Yes acts; No
		// just closes the dialog.
		stockTireNameText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				android.support.v7.app.AlertDialog.Builder adb=new android.support.v7.app.AlertDialog.Builder(context);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which==DialogInterface.BUTTON_POSITIVE) {
							// A fresh ProgressDialog is needed each time because hideProgress sets
							// the field to null, and showProgress dereferences it without a check.
							progressDialog = new ProgressDialog(context);
							progressDialog.setMessage("Please wait...");
							progressDialog.setCancelable(true);
							showProgress();
							// While the ad is still loading, the list opens at once with no ad. If
							// it is loaded, the ad is shown and the list opens from onAdClosed.
							// setAdListener replaces any earlier listener, and the three ad flows
							// share one interstitialAd, so the listener bound last decides what
							// closing the ad does.
							if (interstitialAd.isLoading()) {
								hideProgress();
								openTireChoices(stockWidth, stockRatio,	stockWheel);
							}
							if (interstitialAd.isLoaded()) {
								interstitialAd.show();
							}
							interstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									super.onAdClosed();
									hideProgress();
									// The size fields are read when the callback runs, so spinner
									// changes made in the meantime are used.
									openTireChoices(stockWidth, stockRatio,	stockWheel);
								}
								@Override
								public void onAdFailedToLoad(int errorCode) {
									super.onAdFailedToLoad(errorCode);
									// Only the no-fill error code leads on to the list. The
									// progress dialog was made cancelable, so the user can dismiss
									// it with back.
									if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
										hideProgress();
										openTireChoices(stockWidth, stockRatio,	stockWheel);
									}
								}
							});
						}
					}				
				};
				adb.setMessage("Do you want to see advertisement and then tire details?")
				.setPositiveButton("Yes", listener)
				.setNegativeButton("No", listener)
				.setCancelable(false)
				.show();
			}
		});
		
		// Same ad-then-list flow as the stock name tap, using the new-tire values.
		newTireNameText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				android.support.v7.app.AlertDialog.Builder adb=new android.support.v7.app.AlertDialog.Builder(context);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which==DialogInterface.BUTTON_POSITIVE) {
							progressDialog = new ProgressDialog(context);
							progressDialog.setMessage("Please wait...");
							progressDialog.setCancelable(true);
							showProgress();
							if (interstitialAd.isLoading()) {
								hideProgress();
								openTireChoices(newWidth, newRatio, newWheel);
							}
							if (interstitialAd.isLoaded()) {
								interstitialAd.show();
							}
							interstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									super.onAdClosed();
									hideProgress();
									openTireChoices(newWidth, newRatio, newWheel);
								}
								@Override
								public void onAdFailedToLoad(int errorCode) {
									super.onAdFailedToLoad(errorCode);
									if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
										hideProgress();
										openTireChoices(newWidth, newRatio, newWheel);
									}
								}
							});
						}
					}				
				};
				adb.setMessage("Do you want to see advertisement and then tire details?")
				.setPositiveButton("Yes", listener)
				.setNegativeButton("No", listener)
				.setCancelable(false)
				.show();
			}
		});
		
	}

	/**
	 * Restores both sizes from the TirePrefs preferences, falling back to 225/45/18 for stock and
	 * 235/45/17 for new, and builds the calculators and adapters. Nothing here calls
	 * updateResults; the result views fill in once a spinner listener reports a selection.
	 */
	@SuppressLint("ResourceType")
	private void setupSpinners() {
		prefs = getBaseContext().getSharedPreferences(
				"TirePrefs", MODE_PRIVATE);
		
		displayMetrics = getResources().getDisplayMetrics();
		// Converts pixels to density-independent pixels: 1080 px at density 3.0 gives 360.
		screenWidthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);

		stockWidth = prefs.getInt("TireWidth",
				225);
		stockRatio = prefs.getInt("TireRatio",
				45);
		stockWheel = prefs.getInt("TireWheel",
				18);
		// The calculators must exist before any spinner listener fires, because each listener
		// calls a setter on them.
		stockTire = new TireSizeCalculator(stockWidth, stockRatio, stockWheel);

		newWidth = prefs.getInt("NewTireWidth",
				235);
		newRatio = prefs.getInt("NewTireRatio",
				45);
		newWheel = prefs.getInt("NewTireWheel",
				17);
		newTire = new TireSizeCalculator(newWidth, newRatio, newWheel);

		suggestSizeSpannable = new SpannableString(getString(R.string.textview_tiresuggestsize));
		suggestSizeSpannable.setSpan(new UnderlineSpan(), 0, suggestSizeSpannable.length(), 0);
		// Starts the self-repeating blink chain, which runs until the activity is destroyed.
		blinkSuggestion();

		suggestSizeText.setTextSize(12);
		suggestSizeText.setText("("+suggestSizeSpannable.length()+") "+suggestSizeSpannable+" found, Click to see");
		suggestSizeText.setMovementMethod(LinkMovementMethod.getInstance());
		stockTireNameText.setMovementMethod(LinkMovementMethod.getInstance());
		newTireNameText.setMovementMethod(LinkMovementMethod.getInstance());
		
		stockWidthAdapter = ArrayAdapter.createFromResource(
				getBaseContext(), R.array.tire_width,
				android.R.layout.simple_dropdown_item_1line);
		stockRatioAdapter = ArrayAdapter.createFromResource(
				getBaseContext(), R.array.tire_ratio,
				android.R.layout.simple_dropdown_item_1line);
		stockWheelAdapter = ArrayAdapter.createFromResource(
				getBaseContext(), R.array.wheel_size,
				android.R.layout.simple_dropdown_item_1line);

		spinnerStockWidth.setAdapter(stockWidthAdapter);
		spinnerStockRatio.setAdapter(stockRatioAdapter);
		spinnerStockWheel.setAdapter(stockWheelAdapter);

		// Passing false selects without animation. The value is found by its text in the array,
		// and a value missing from the array gives position -1.
		spinnerStockWidth.setSelection(
				stockWidthAdapter.getPosition(Integer.toString(stockWidth)), false);
		spinnerStockRatio.setSelection(
				stockRatioAdapter.getPosition(Integer.toString(stockRatio)), false);
		spinnerStockWheel.setSelection(
				stockWheelAdapter.getPosition(Integer.toString(stockWheel)), false);
		
		// Separate adapter instances over the same arrays let the two columns hold independent
		// selections.
		newWidthAdapter = ArrayAdapter.createFromResource(
				getBaseContext(), R.array.tire_width,
				android.R.layout.simple_dropdown_item_1line);
		newRatioAdapter = ArrayAdapter.createFromResource(
				getBaseContext(), R.array.tire_ratio,
				android.R.layout.simple_dropdown_item_1line);
		newWheelAdapter = ArrayAdapter.createFromResource(
				getBaseContext(), R.array.wheel_size,
				android.R.layout.simple_dropdown_item_1line);

		spinnerNewWidth.setAdapter(newWidthAdapter);
		spinnerNewRatio.setAdapter(newRatioAdapter);
		spinnerNewWheel.setAdapter(newWheelAdapter);

		// Positions come from the stock adapters. Both adapters are built from the same array
		// resources, so the indexes are the same.
		spinnerNewWidth.setSelection(
				stockWidthAdapter.getPosition(Integer.toString(newWidth)), false);
		spinnerNewRatio.setSelection(
				stockRatioAdapter.getPosition(Integer.toString(newRatio)), false);
		spinnerNewWheel.setSelection(
				stockWheelAdapter.getPosition(Integer.toString(newWheel)));

	}

	/**
	 * Each cycle sleeps 1.5 s on a background thread, then posts the toggle to the handler's
	 * thread and starts the next cycle from there, until the activity is destroyed. The Handler binds
	 * to the thread that calls this method, and that must be the main thread because the posted
	 * code touches views.
	 */
	private void blinkSuggestion() {
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1500);
				}
				catch (Exception e) { } // do nothing

				handler.post(new Runnable() {
					public void run() {
						if((suggestSizeText.getVisibility()==View.VISIBLE)
								&&(infoIcon1.getVisibility()==View.VISIBLE)
								&&(infoIcon2.getVisibility()==View.VISIBLE)){
							suggestSizeText.setVisibility(View.INVISIBLE);
							infoIcon1.setVisibility(View.INVISIBLE);
							infoIcon2.setVisibility(View.INVISIBLE);
						}
						else{
							suggestSizeText.setVisibility(View.VISIBLE);
							infoIcon1.setVisibility(View.VISIBLE);
							infoIcon2.setVisibility(View.VISIBLE);
						}
						if (!isDestroyed()) {
							blinkSuggestion();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Creates the analytics tracker, loads both banner ads, starts the interstitial loading and
	 * looks up every view. This must run first in onCreate because later steps use these fields.
	 */
	private void findViews() {
		tracker = new AnalyticsTracker("TireExperts", context);
		
		adViewTop = (AdView) this.findViewById(R.id.adView);
		adRequestTop = new AdRequest.Builder().build();
		adViewTop.loadAd(adRequestTop); 
		adViewBottom = (AdView) this.findViewById(R.id.adView1);
		adRequestBottom = new AdRequest.Builder().build();
		adViewBottom.loadAd(adRequestBottom); 

		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getString(R.string.ad_full_banner));
		// The request is kept in a field so onResume can reload the interstitial with it.
		interstitialRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		interstitialAd.loadAd(interstitialRequest);
		
		infoIcon1 = (ImageView) findViewById(R.id.imginfo);
		infoIcon2 = (ImageView) findViewById(R.id.imginfo1);
		stockTireLeftImage = (ImageView) findViewById(R.id.imageTireLeft);
		stockWheelLeftImage = (ImageView) findViewById(R.id.imageWheelLeft);
		tireRightImage = (ImageView) findViewById(R.id.imageTireRight);
		wheelRightImage = (ImageView) findViewById(R.id.imageWheelRight);
		tireLeftCircumferenceImage = (ImageView) findViewById(R.id.imageTireLeftCircumference);
		tireRightCircumferenceImage = (ImageView) findViewById(R.id.imageTireRightCircumference);
		newSizeLabel = (TextView) findViewById(R.id.textviewNewSize);
		stockSizeLabel = (TextView) findViewById(R.id.textviewStockSize);
		suggestSizeText = (TextView) findViewById(R.id.textviewSuggestSize);

		stockTireNameText = (TextView) findViewById(R.id.textviewStockTireName);
		newTireNameText = (TextView) findViewById(R.id.textviewNewTireName);
		stockRadiusText = (TextView) findViewById(R.id.textviewStockTireRadius);
		stockDiameterText = (TextView) findViewById(R.id.textviewStockTireDiameter);
		stockSidewall1Text = (TextView) findViewById(R.id.textviewStockTireSidewall1);
		stockSidewall2Text = (TextView) findViewById(R.id.textviewStockTireSidewall2);
		stockCircumferenceText = (TextView) findViewById(R.id.textviewStockTireCircumference);
		speedAdviceText = (TextView) findViewById(R.id.textviewAdviseOnSpeed);
		heightAdviceText = (TextView) findViewById(R.id.textviewAdviseOnHeight);
		newRadiusText = (TextView) findViewById(R.id.textviewNewTireRadius);
		newDiameterText = (TextView) findViewById(R.id.textviewNewTireDiameter);
		newSidewall1Text = (TextView) findViewById(R.id.textviewNewTireSidewall1);
		newSidewall2Text = (TextView) findViewById(R.id.textviewNewTireSidewall2);
		newCircumferenceText = (TextView) findViewById(R.id.textviewNewTireCircumference);

		sidewallDiffText = (TextView) findViewById(R.id.textviewSidewallDiff);
		radiusDiffText = (TextView) findViewById(R.id.textviewRadiusDiff);
		diameterDiffText = (TextView) findViewById(R.id.textviewDiameterDiff);
		circumferenceDiffText = (TextView) findViewById(R.id.textviewCircumDiff);
		speedDiffText = (TextView) findViewById(R.id.textviewSpeedDiff);

		sidewallDiffPercentText = (TextView) findViewById(R.id.textviewSidewallDiffPercent);
		radiusDiffPercentText = (TextView) findViewById(R.id.textviewRadiusDiffPercent);
		diameterDiffPercentText = (TextView) findViewById(R.id.textviewDiameterDiffPercent);
		circumferenceDiffPercentText = (TextView) findViewById(R.id.textviewCircumDiffPercent);
		speedDiffPercentText = (TextView) findViewById(R.id.textviewSpeedDiffPercent);

		resultTable = (TableLayout) findViewById(R.id.resulttableLayout);
		spinnerStockWidth = (Spinner) findViewById(R.id.spinnerStockWidth);
		spinnerStockRatio = (Spinner) findViewById(R.id.spinnerStockRatio);
		spinnerStockWheel = (Spinner) findViewById(R.id.spinnerStockWheel);
		spinnerNewWidth = (Spinner) findViewById(R.id.spinnerNewWidth);
		spinnerNewRatio = (Spinner) findViewById(R.id.spinnerNewRatio);
		spinnerNewWheel = (Spinner) findViewById(R.id.spinnerNewWheel);

	}

	/**
	 * Called from every spinner listener. It resizes the four tire and wheel images, writes both
	 * tires' dimensions, computes the differences and percentages, colors the result table against
	 * the suggestion threshold and updates the advice texts.
	 */
	private void updateResults() {
		// Sixty percent of the image container's laid-out width in pixels. getWidth returns 0
		// before the first layout pass.
		int initialTireViewWidth = (int) (((LinearLayout) findViewById(R.id.layoutTireImage)).getWidth() * 0.6);
		double pixelMultiplier;
		TireSizeCalculator biggerTire;
		int tireLeftWidth = 0;
		int tireRightWidth = 0;
		int wheelLeftWidth = 0;
		int wheelRightWidth = 0;
		double stockSidewallRatio, newSidewallRatio;
		double sidewallDifference, radiusDifference,
		diameterDifference, circumferenceDifference,
		speedDifference, sidewallDifferencePercent,
		radiusDifferencePercent, diameterDifferencePercent,
		circumferencePercent, speedPercent;

		// The larger diameter is mapped to the full drawing width so both tires fit; when the
		// diameters are equal the stock tire is used.
		if (newTire.getDiameter() > stockTire.getDiameter()) {
			biggerTire = newTire;
		} else {
			biggerTire = stockTire;
		}
		// Pixels per length unit. For example, a 360 px drawing width and a bigger diameter of 720
		// gives 0.5, so a 700 stock diameter becomes a height of 350 px and a width of 175 px.
		pixelMultiplier = ((double) initialTireViewWidth
				/ biggerTire.getDiameter());
		tireRightWidth = (int) (stockTire.getDiameter() * pixelMultiplier);
		// Each image is half a tire: its width is half its height, and both come from the
		// diameter.
		tireLeftWidth = tireRightWidth / 2;
		// The wheel image's size is the tire diameter minus both sidewalls, scaled by the same
		// factor so it sits inside the tire.
		wheelRightWidth = (int) ((stockTire.getDiameter()-(stockTire.getSidewallHeight()*2)) * pixelMultiplier);
		wheelLeftWidth = wheelRightWidth / 2;
		tireLayoutParams = new RelativeLayout.LayoutParams(
				tireLeftWidth, tireRightWidth);
		sidewallLayoutParams = new RelativeLayout.LayoutParams(
				wheelLeftWidth, wheelRightWidth);

		// The stock half is anchored to the right edge of its container and the new half to the
		// left edge, both centered vertically.
		tireLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tireLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		stockTireLeftImage.setAdjustViewBounds(false);
		stockTireLeftImage.setLayoutParams(tireLayoutParams);

		sidewallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		sidewallLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		stockWheelLeftImage.setAdjustViewBounds(false);
		stockWheelLeftImage.setLayoutParams(sidewallLayoutParams);

		// Saved before the variables are reused for the new tire, because the stock circumference
		// overlay below still needs it.
		int stockTireLeftWidth = tireLeftWidth;
		tireRightWidth = (int) (newTire.getDiameter() * pixelMultiplier);
		tireLeftWidth = tireRightWidth / 2;
		wheelRightWidth = (int) ((newTire.getDiameter()-(newTire.getSidewallHeight()*2)) * pixelMultiplier);
		wheelLeftWidth = wheelRightWidth / 2;
		tireLayoutParams = new RelativeLayout.LayoutParams(
				tireLeftWidth, tireRightWidth);
		sidewallLayoutParams = new RelativeLayout.LayoutParams(
				wheelLeftWidth, wheelRightWidth);

		tireLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tireLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tireRightImage.setAdjustViewBounds(true);
		tireRightImage.setLayoutParams(tireLayoutParams);

		sidewallLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		sidewallLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		wheelRightImage.setAdjustViewBounds(true);
		wheelRightImage.setLayoutParams(sidewallLayoutParams);

		// sidewall height relative to the rim radius
		stockSidewallRatio = stockTire.getSidewallHeight() / ((stockWheel * mmPerInch)/2.0D);
		// The underlined label text is the width, slash string, ratio, ratio string and wheel; the
		// suggestion list uses the same format.
		tireSizeText = new SpannableString(Integer.toString(stockWidth)
				+ getString(R.string.textview_tireslash)
				+ Integer.toString(stockRatio)
				+ getString(R.string.textview_tireratio)
				+ Integer.toString(stockWheel));
		tireSizeText.setSpan(new UnderlineSpan(), 0, tireSizeText.length(), 0);
		stockTireNameText.setText(tireSizeText);
		stockRadiusText.setText(String.format("%.1f", stockTire.getRadius())+"\n"+getString(R.string.textview_length_unit));
		stockDiameterText.setText(String.format("%.1f", stockTire.getDiameter())+"\n"+getString(R.string.textview_length_unit));
		// Exactly one of the two sidewall views gets text, chosen by the ratio. A 101.25 sidewall
		// on an 18-inch rim, whose radius is 228.6, gives about 0.44, so the text goes to the
		// second view.
		if(stockSidewallRatio>=1) {
			stockSidewall1Text.setText(String.format("%.1f", stockTire.getSidewallHeight())+"\n"+getString(R.string.textview_length_unit));
			stockSidewall2Text.setText("");

		}else {
			stockSidewall1Text.setText("");
			stockSidewall2Text.setText(String.format("%.1f", stockTire.getSidewallHeight())+"\n"+getString(R.string.textview_length_unit));
		}		
		stockCircumferenceText.setText(String.format("%.1f", stockTire.getCircumference())+"\n"+getString(R.string.textview_length_unit));

		RelativeLayout stockSidewall = (RelativeLayout) findViewById(R.id.layoutTireLeftSidewall);
		// A width of 0 with a weight makes the parent LinearLayout share its space by weight. A
		// taller sidewall relative to the rim gives this layout a larger share.
		LinearLayout.LayoutParams stockSidewallParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT, (float) stockSidewallRatio);
		stockSidewall.setLayoutParams(stockSidewallParams);

		// A square overlay, as wide as the stock half-tire, aligned to the top-left corner of the
		// stock tire image.
		sidewallLayoutParams = new RelativeLayout.LayoutParams(
				stockTireLeftWidth, stockTireLeftWidth);
		sidewallLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
				R.id.imageTireLeft);
		sidewallLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				R.id.imageTireLeft);
		tireLeftCircumferenceImage.setLayoutParams(sidewallLayoutParams);
		
		newSidewallRatio = newTire.getSidewallHeight() / ((newWheel * mmPerInch)/2.0D);

		tireSizeText = new SpannableString(Integer.toString(newWidth)
				+ getString(R.string.textview_tireslash)
				+ Integer.toString(newRatio)
				+ getString(R.string.textview_tireratio)
				+ Integer.toString(newWheel));
		tireSizeText.setSpan(new UnderlineSpan(), 0, tireSizeText.length(), 0);
		newTireNameText.setText(tireSizeText);
		newRadiusText.setText(String.format("%.1f", newTire.getRadius())+"\n"+getString(R.string.textview_length_unit));
		newDiameterText.setText(String.format("%.1f", newTire.getDiameter())+"\n"+getString(R.string.textview_length_unit));
		if(newSidewallRatio>=1) {
			newSidewall1Text.setText(String.format("%.1f", newTire.getSidewallHeight())+"\n"+getString(R.string.textview_length_unit));
			newSidewall2Text.setText("");
		}else {
			newSidewall1Text.setText("");
			newSidewall2Text.setText(String.format("%.1f", newTire.getSidewallHeight())+"\n"+getString(R.string.textview_length_unit));
		}
		newCircumferenceText.setText(String.format("%.1f", newTire.getCircumference())+"\n"+getString(R.string.textview_length_unit));

		RelativeLayout newSidewall = (RelativeLayout) findViewById(R.id.layoutTireRightSidewall);
		LinearLayout.LayoutParams newSidewallParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT, (float) newSidewallRatio);

		newSidewall.setLayoutParams(newSidewallParams);
		// The matching overlay for the new tire, using the new half-tire width and aligned to the
		// top-right corner of the new tire image.
		sidewallLayoutParams = new RelativeLayout.LayoutParams(
				tireLeftWidth, tireLeftWidth);
		sidewallLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
				R.id.imageTireRight);
		sidewallLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
				R.id.imageTireRight);
		tireRightCircumferenceImage.setLayoutParams(sidewallLayoutParams);

		// Every difference is new minus stock, so a positive value means the new tire is larger.
		sidewallDifference = newTire.getSidewallHeight()
				- stockTire.getSidewallHeight();
		radiusDifference = newTire.getRadius() - stockTire.getRadius();
		diameterDifference = newTire.getDiameter() - stockTire.getDiameter();
		circumferenceDifference = newTire.getCircumference()
				- stockTire.getCircumference();
		// At a given wheel rotation rate, road speed grows with circumference, so this is the new
		// tire's speed relative to the stock tire in percent. A stock circumference of 2000 and a
		// new one of 2060 give 103 - 100 = 3.0.
		speedDifference = (newTire.getCircumference() / stockTire
				.getCircumference()) * 100 - 100;

		sidewallDifferencePercent = sidewallDifference
				/ stockTire.getSidewallHeight() * 100;
		radiusDifferencePercent = radiusDifference / stockTire.getRadius() * 100;
		diameterDifferencePercent = diameterDifference
				/ stockTire.getDiameter() * 100;
		circumferencePercent = circumferenceDifference
				/ stockTire.getCircumference() * 100;
		// Numerically equal to speedDifference, so the speed row shows the same number in both
		// columns.
		speedPercent = speedDifference / 100 * 100;
		if (sidewallDifference > 0) {
			sidewallSign = "+";
		} else {
			sidewallSign = "";
		}
		if (radiusDifference > 0) {
			radiusSign = "+";
		} else {
			radiusSign = "";
		}
		if (diameterDifference > 0) {
			diameterSign = "+";
		} else {
			diameterSign = "";
		}
		if (circumferenceDifference > 0) {
			circumferenceSign = "+";
		} else {
			circumferenceSign = "";
		}
		if (speedDifference > 0) {
			speedSign = "+";
		} else {
			speedSign = "";
		}

		// Absolute differences carry the length or speed unit suffix on the same line, unlike the
		// per-tire values, which put the unit on a new line.
		sidewallDiffText.setText(sidewallSign
				+ String.format("%.1f", sidewallDifference)+getString(R.string.textview_length_unit));
		radiusDiffText.setText(radiusSign
				+ String.format("%.1f", radiusDifference)+getString(R.string.textview_length_unit));
		diameterDiffText.setText(diameterSign
				+ String.format("%.1f", diameterDifference)+getString(R.string.textview_length_unit));
		circumferenceDiffText.setText(circumferenceSign
				+ String.format("%.1f", circumferenceDifference)+getString(R.string.textview_length_unit));
		speedDiffText.setText(speedSign
				+ String.format("%.1f", speedDifference)+getString(R.string.textview_speed_unit));

		sidewallDiffPercentText.setText(sidewallSign
				+ String.format("%.1f", sidewallDifferencePercent) + "%");
		radiusDiffPercentText.setText(radiusSign
				+ String.format("%.1f", radiusDifferencePercent) + "%");
		diameterDiffPercentText.setText(diameterSign
				+ String.format("%.1f", diameterDifferencePercent) + "%");
		circumferenceDiffPercentText.setText(circumferenceSign
				+ String.format("%.1f", circumferencePercent) + "%");
		speedDiffPercentText.setText(speedSign
				+ String.format("%.1f", speedPercent) + "%");

		// Uses the same resource as the suggestion band. The over color applies only when the
		// circumference percentage is strictly outside it, so any size picked from the suggestion
		// list shows the below color.
		int threshold = getResources().getInteger(R.integer.tire_suggest_diff_percentage);
		int negThreshold = threshold*-1;
		int color;
		if ((circumferencePercent<negThreshold)||(circumferencePercent>threshold)){
			color = getResources().getColor(R.color.resulttable_threshold_over); 
		}else{
			color = getResources().getColor(R.color.resulttable_threshold_below);
		}
		

		sidewallDiffText.setTextColor(color);
		radiusDiffText.setTextColor(color);
		diameterDiffText.setTextColor(color);
		circumferenceDiffText.setTextColor(color);
		speedDiffText.setTextColor(color);
		sidewallDiffPercentText.setTextColor(color);
		radiusDiffPercentText.setTextColor(color);
		diameterDiffPercentText.setTextColor(color);
		circumferenceDiffPercentText.setTextColor(color);
		speedDiffPercentText.setTextColor(color);
		// The table becomes visible on the first update and stays visible afterwards.
		resultTable.setVisibility(View.VISIBLE);
		
		int adviceColor;
		if ((circumferencePercent<negThreshold)||(circumferencePercent>threshold)){
			adviceColor = getResources().getColor(R.color.tire_advise_speed_fontcolor_alert); 
		}else{
			adviceColor = getResources().getColor(R.color.tire_advise_speed_fontcolor_normal);
		}
		// The placeholder becomes 100 plus the circumference percentage: +3.0 gives "103.0", and
		// -2.5 gives "97.5".
		String message = getResources().getString(R.string.message_advise_on_speed).replace("[ACTUAL_SPEED]", String.format("%.1f", 100+circumferencePercent));

		speedAdviceText.setTextSize(14);
		speedAdviceText.setText(message);
		speedAdviceText.setTextColor(adviceColor);

		// Height advice appears only when the new radius is smaller, showing the drop as a
		// positive number: -6.3 is shown as "6.3". Otherwise the view is removed from the layout
		// with GONE.
		if (radiusDifference<0){
			String message_height = getResources().getString(R.string.message_advise_on_height).replace("[LOWER_HEIGHT]", String.format("%.1f", (radiusDifference)*-1d));

			heightAdviceText.setTextSize(14);
			heightAdviceText.setText(message_height);
			heightAdviceText.setVisibility(View.VISIBLE);
		}
		else{
			heightAdviceText.setText("");
			heightAdviceText.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Requires progressDialog to be non-null; each caller creates a new one just before calling
	 * this.
	 */
	private void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * The null check matters because an ad callback can run after an earlier call has cleared the
	 * field, or before any dialog was created, as in the back-press flow.
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * The three checks run one after another, not as else-if, so a single press can match more
	 * than one branch.
	 */
	@Override
	public void onBackPressed() {
		// With a loaded ad the listener below finishes once the ad is closed
		if (!interstitialAd.isLoaded()) {
			// Without a loaded ad, the default back handling closes the activity right away.
			super.onBackPressed();
		}
		// While the ad is still loading, the activity closes without waiting for it.
		if (interstitialAd.isLoading()) {
			hideProgress();
			finish();
		}
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		// Rebinds the shared interstitial listener on every press, so closing the ad or a no-fill
		// failure finishes the activity.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				hideProgress();
				finish();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
					hideProgress();
					finish();
				}
			}
		});
	}
	
	/**
	 * Sets the layout, turns on the action bar's up arrow and titles it, then wires the screen in
	 * the order that findViews, setupSpinners and bindListeners need.
	 */
	@SuppressLint("ResourceType")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tire_expert);

		// Assumes the theme supplies an action bar; the up arrow's clicks arrive in
		// onOptionsItemSelected as android.R.id.home.
		ActionBar ab = getSupportActionBar();

		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setTitle("Tire Calculator");
		
		findViews();
		setupSpinners();
		bindListeners();
	}
	
	/**
	 * Sends the up arrow through onBackPressed, so it follows the same ad-then-finish flow as the
	 * back key.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reloads the interstitial every time the activity returns to the foreground, including after
	 * returning from TireChoicesListView or TireInfo, so the next tap or back press can have a
	 * fresh ad ready.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		interstitialAd.loadAd(interstitialRequest);
	
	}
}
