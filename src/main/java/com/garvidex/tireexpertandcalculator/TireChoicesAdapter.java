/*
 * Feeds an ExpandableListView whose groups are tire category codes and whose children are maps of
 * string fields, one map per tire. Each group's child list is found by its name in
 * childrenByGroup. getGroupView labels a header with a localized category title and the child
 * count. getChildView fills a tire row, opens the tire's site when its image or name is tapped,
 * and toggles the favorite flag in the local database, reading the flag again on each click so the
 * label and toast follow the stored state.
 */
package com.garvidex.tireexpertandcalculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TireChoicesAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private List<String> groupNames;
    /**
     * Keyed by the strings in groupNames. Every group name must be a key here, since getChild and
     * getChildrenCount call methods on the looked-up list without a null check.
     */
    private HashMap<String,ArrayList<HashMap<String,String>>> childrenByGroup;
    /**
     * Static, so a single inflater is shared by all instances, and each new adapter replaces it
     * with one from its own activity.
     */
    private static LayoutInflater inflater = null;
    private TireWheelDatabaseHelper favorites;        // local favorites database

    @SuppressLint("WrongConstant")
    public TireChoicesAdapter(Activity activity, List<String> groupNames, HashMap<String,ArrayList<HashMap<String,String>>> childrenByGroup) {
        this.activity = activity;
        this.groupNames = groupNames;
        this.childrenByGroup = childrenByGroup;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built from the Application context rather than from the activity.
        favorites = new TireWheelDatabaseHelper(activity.getApplication());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Maps the group position to its name, then the name to its child list; an out-of-range
        // position throws IndexOutOfBoundsException.
        return childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups because only the child position is used; hasStableIds returns
        // false.
        return childPosition;
    }

    // gets listrow for tire choices
    @Override
    @SuppressLint("WrongConstant")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // inflate this thing if needed
        View mView = convertView;
        // A recycled row still carries the previous tire's text and listeners. Every text, image
        // and listener below is set again, so the row shows only the current tire.
        if (mView == null) {
            mView = inflater.inflate(R.layout.listrow_tirechoices, null);
        }

        // get the data
        // This is an unchecked cast, so children must be String-to-String maps.
        HashMap<String, String> item = (HashMap<String, String>)getChild(groupPosition, childPosition);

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
        final int iRatio = Integer.parseInt(sRatio);
        final int iWheelDiam = Integer.parseInt(sWheelDiam);

        // gets tire image
        int imageResource = this.activity.getResources().getIdentifier(sImageName, "drawable", activity.getApplicationContext().getPackageName());
        // goes to site when clicked
        ImageButton gImage = (ImageButton)mView.findViewById(R.id.imageTire);
        // Zero means no drawable has that name, so the placeholder image is shown instead.
        if (imageResource == 0) imageResource = R.drawable.tire_nophoto;
        gImage.setImageResource(imageResource);
        gImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever app handles viewing the SITEURL value; the name label below
                // starts the same intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
                activity.startActivity(browserIntent);
            }
        });

        // creates tire characteristics and links to tire site
        TextView lbltemp = (TextView)mView.findViewById(R.id.textviewBrand);
        lbltemp.setText("Brand : " + sBrand);
        // tire name click event
        lbltemp = (TextView)mView.findViewById(R.id.textviewTireName);
        lbltemp.setText("Tire : " + sModelName);
        // goes to site when clicked
        lbltemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
                activity.startActivity(browserIntent);
            }
        });

        // creates tire spec data set
        lbltemp = (TextView)mView.findViewById(R.id.textviewDiameterValue);
        lbltemp.setText("Diam. : " + sDiameter);
        lbltemp = (TextView)mView.findViewById(R.id.textviewWidthValue);
        lbltemp.setText("Width : " + sWidthActual);
        lbltemp = (TextView)mView.findViewById(R.id.textviewWeightValue);
        lbltemp.setText("Weight : " + sWeight);
        lbltemp = (TextView)mView.findViewById(R.id.textviewWheelValue);
        lbltemp.setText("Rim : "+ sRimWidth);

        // adds favorite link
        TextView lbladdToFav = (TextView)mView.findViewById(R.id.lbladdtofav);
        // This bind-time status only picks the starting label text. The code treats 1 as a
        // favorite and any other value as not.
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
                // Queried again instead of reusing the bind-time favLevel, so a second click on
                // the same row sees the new state and reverses it.
                int favLevel = favorites.getFavoriteStatus(sBrand, sModel, iWidth, iRatio, iWheelDiam);
                // if it is a favorite remove it, else add it
                if (favLevel == 1){
                    // Passing 0 clears the flag for this brand, model and size. The label changes
                    // in place without a list refresh.
                    favorites.setFavorite(sBrand, sModel, iWidth, iRatio, iWheelDiam,0);
                    ((TextView) v).setText("Add to Favourite");
                    message = activity.getResources().getString(R.string.favorite_remove_msg);
                }else {
                    favorites.setFavorite(sBrand, sModel, iWidth, iRatio, iWheelDiam,1);
                    // changes add to favorites link
                    ((TextView) v).setText("Remove from Favourite");
                    message = activity.getResources().getString(R.string.favorite_add_msg);
                }
                // sends toast message when added or removed to favorites
                if (!message.equals("")) {
                    // Fills the message template: [MODEL_NAME] becomes the MODELNAME field,
                    // [SIZE_NAME] the SIZENAME field and [FAVORITE] the favorites section title.
                    // Each replace covers every occurrence.
                    String finalMessage = message.replace("[MODEL_NAME]", sModelName);
                    finalMessage = finalMessage.replace("[SIZE_NAME]", sSizeName);
                    finalMessage = finalMessage.replace("[FAVORITE]", activity.getResources().getString(R.string.sectiontitle_favorite));
                    Toast addFavoriteToast = Toast.makeText(activity.getBaseContext(), finalMessage, Toast.LENGTH_SHORT);
                    addFavoriteToast.show();
                }
            }
        });

        return mView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same name lookup as getChild; getGroupView shows this count in the header.
        return childrenByGroup.get(groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // sets both the groups and childrens counts for the headers
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View mView = convertView;
        if (mView == null) {
            mView = inflater.inflate(R.layout.listgroup_tirechoices, null);
        }
        // Holds the raw category code, such as "SPORT". The chain below swaps known codes for
        // their localized titles and leaves any other code unchanged.
        String group = (String) getGroup(groupPosition);
        int childcount = getChildrenCount(groupPosition);

        // set name of tire category
        if (group.equals("RACE"))
            group = activity.getResources().getString(R.string.tirechoices_type_race);
        else if (group.equals("ULTRASPORT"))
            group = activity.getResources().getString(R.string.tirechoices_type_ultrasport);
        else if (group.equals("PREMIUM"))
            group = activity.getResources().getString(R.string.tirechoices_type_premium);
        else if (group.equals("SPORT"))
            group = activity.getResources().getString(R.string.tirechoices_type_sport);
        else if (group.equals("COMFORT"))
            group = activity.getResources().getString(R.string.tirechoices_type_comfort);
        else if (group.equals("ECON"))
            group = activity.getResources().getString(R.string.tirechoices_type_econ);
        else if (group.equals("SUV"))
            group = activity.getResources().getString(R.string.tirechoices_type_suv);
        // For a SPORT group with 4 tires, this gives the localized sport title followed by " (4)".
        String headerTitle = group+ " ("+ Integer.toString(childcount) +")";

        // sets the header and bolds it
        TextView lbl = (TextView)mView.findViewById(R.id.lblListHeader);
        lbl.setTypeface(null, Typeface.BOLD);
        lbl.setText(headerTitle);

        // gets the indicator for collapsing
        int imageResourceId;
        // Looks up the list in the activity's own layout, so that layout must contain an
        // ExpandableListView with the id listviewTireChoices. The group's expanded state there
        // picks the icon.
        ExpandableListView elv = (ExpandableListView)activity.findViewById(R.id.listviewTireChoices);
        // set the right one according to the state
        if (elv.isGroupExpanded(groupPosition))
            imageResourceId = R.drawable.icon_collapse;
        else
            imageResourceId = R.drawable.icon_expand;
        ImageView image = (ImageView)mView.findViewById(R.id.imageListGroupIndicator);
        image.setImageResource(imageResourceId);
        return mView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows can be selected; taps on the image, the name and the favorite label are handled by
        // their own listeners set in getChildView.
        return true;
    }
}
