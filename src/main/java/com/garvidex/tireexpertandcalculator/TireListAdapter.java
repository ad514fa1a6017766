package com.garvidex.tireexpertandcalculator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter showing one tire per row from a list of string maps. Each row's add/remove favourite
 * link writes straight to the local favourites database.
 */
public class TireListAdapter extends BaseAdapter {
    private TireWheelDatabaseHelper favorites;        // local favorites database
    private ArrayList<HashMap<String, String>> items; // list of tires
    private Context context;
    /**
     * This is static, so the inflater set by the most recently constructed instance is shared by
     * all instances.
     */
    private static LayoutInflater inflater = null;

    private String siteUrl;                           // url to tire site

    @SuppressLint("WrongConstant")
    public TireListAdapter(Context con, ArrayList<HashMap<String, String>> list) {
        context = con;
        items = list;
        favorites = new TireWheelDatabaseHelper(con);
        // inflation service for layout
        inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(final int position, View convertView, ViewGroup parent) {

        // reference to store the current view
        View mView = convertView;

        // inflate the view if needed
        if (mView == null)
            mView = inflater.inflate(R.layout.listrow_tirechoices, null);

        // gets the current tire choice
        // Each map is expected to carry every key read below. A missing key gives null.
        HashMap<String, String> item = items.get(position);

        // gets tire characteristics for comparison
        final String sWidth = item.get("TIREWIDTH");
        final String sRatio = item.get("TIRERATIO");
        final String sWheelDiam = item.get("TIREWHEEL");
        final String sBrand = item.get("BRAND");
        final String sModel = item.get("MODEL");
        final String sModelName = item.get("MODELNAME");
        final String sSizeName = item.get("SIZENAME");

        // gets tire tech sheet data
        final String sDiameter = item.get("DIAMETER");
        final String sWidthActual = item.get("SECTIONWIDTH");
        final String sWeight = item.get("WEIGHT");
        final String sRimWidth = item.get("RIMWIDTH");
        final String sURL = item.get("SITEURL");
        final String sImageURL = item.get("IMAGEURL");
        final String sImageName = item.get("IMAGEFILE");

        final String sFavorite = item.get("FAVORITE");

        // converts values to integers for favorites
        final int iWidth = Integer.parseInt(sWidth);
        // Width, ratio and wheel must hold plain integers. Integer.parseInt throws
        // NumberFormatException for null or non-numeric text, which fails the whole row.
        final int iRatio = Integer.parseInt(sRatio);
        final int iWheelDiam = Integer.parseInt(sWheelDiam);

        // tire image
        int imageResource = context.getResources().getIdentifier(sImageName, "drawable", context.getPackageName());
        ImageButton gImage = (ImageButton)mView.findViewById(R.id.imageTire);
        // getIdentifier returns 0 when no drawable has that name, so the no-photo image is used
        // instead.
        if (imageResource == 0) imageResource = R.drawable.tire_nophoto;
        gImage.setImageResource(imageResource);

        // store the url of the tire site
        siteUrl = sURL;

        TextView lbltemp = (TextView)mView.findViewById(R.id.textviewBrand);
        lbltemp.setText("Brand : " + sBrand);

        // tire name
        lbltemp = (TextView)mView.findViewById(R.id.textviewTireName);
        lbltemp.setText("Tire : " + sModelName);
        siteUrl = sURL;

        // diameter text box
        lbltemp = (TextView)mView.findViewById(R.id.textviewDiameterValue);
        lbltemp.setText("Diam. : " + sDiameter);

        // section width text box
        lbltemp = (TextView)mView.findViewById(R.id.textviewWidthValue);
        lbltemp.setText("Width : " + sWidthActual);

        // weight text box
        lbltemp = (TextView)mView.findViewById(R.id.textviewWeightValue);
        lbltemp.setText("Weight : " + sWeight);

        // rim width text box
        lbltemp = (TextView)mView.findViewById(R.id.textviewWheelValue);
        lbltemp.setText("Rim : " + sRimWidth);

        // adds favorite link
        TextView lbladdToFav = (TextView)mView.findViewById(R.id.lbladdtofav);
        // The label reflects the database at bind time, keyed by brand, model and the three size
        // numbers. Only 1 counts as a favourite.
        int favLevel = favorites.getFavoriteStatus(sBrand, sModel, iWidth, iRatio, iWheelDiam);
        String favoriteMsg;
        if (favLevel == 1)
            favoriteMsg = "Remove from Favourite";
        else
            favoriteMsg = "Add to Favourite";
        lbladdToFav.setText(favoriteMsg);
        // on click event for adding a favorite
        lbladdToFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is this already a favorite?
                String message;
                // Status is read again on click because the row may have been toggled since it was
                // bound.
                int favLevel = favorites.getFavoriteStatus(sBrand, sModel, iWidth, iRatio, iWheelDiam);
                // if it is a favorite remove it, else add it
                if (favLevel == 1){
                    favorites.setFavorite(sBrand, sModel, iWidth, iRatio, iWheelDiam,0);
                    ((TextView) v).setText("Add to Favourite");
                    message = context.getResources().getString(R.string.favorite_remove_msg);
                    // Un-favouriting also drops this map from the backing list, and
                    // notifyDataSetChanged below redraws without it. Adding leaves the list
                    // unchanged.
                    items.remove(items.get(position));
                }else {
                    favorites.setFavorite(sBrand, sModel, iWidth, iRatio, iWheelDiam,1);
                    // changes add to favorites link
                    ((TextView) v).setText("Remove from Favourite");
                    message = context.getResources().getString(R.string.favorite_add_msg);
                }
                // sends toast message when added or removed to favorites
                if (!message.equals("")) {
                    // Placeholders in the resource messages are filled with this row's model name,
                    // size name and the favourite section title.
                    String finalMessage = message.replace("[MODEL_NAME]", sModelName);
                    finalMessage = finalMessage.replace("[SIZE_NAME]", sSizeName);
                    finalMessage = finalMessage.replace("[FAVORITE]", TireListAdapter.this.context.getResources().getString(R.string.sectiontitle_favorite));
                    Toast addFavoriteToast = Toast.makeText(TireListAdapter.this.context, finalMessage, Toast.LENGTH_SHORT);
                    addFavoriteToast.show();
                }
                // refreshes the data
                TireListAdapter.this.notifyDataSetChanged();
            }
        });
        return mView;
    }
}
