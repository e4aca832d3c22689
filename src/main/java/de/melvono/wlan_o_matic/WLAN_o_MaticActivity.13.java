package de.melvono.wlan_o_matic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class WLAN_o_MaticActivity extends FragmentActivity{


    public static Context context;

    //AdViews
    private static NativeExpressAdView nativeAdViewExpress_01;

    static LinearLayout ll_rules_list;

    static RulesDatabaseHandler rules_database;



    static int count = 0;
    public static class FirstFragment extends Fragment{

        View v = null;



        @Override
        public void onPause() {

            // The ad view is null until the first resume has run.
            if (nativeAdViewExpress_01 != null) {
                nativeAdViewExpress_01.pause();
            }

            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();

            // The ad view is static and shared by every instance, so it is loaded once and later
            // resumes only call resume().
            if (nativeAdViewExpress_01 == null) {
                // The ad view is looked up from v only on the first resume, so v must already hold
                // this fragment's layout by then.
                nativeAdViewExpress_01 = (NativeExpressAdView) v.findViewById(R.id.admob_native_express_01);
                AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE).build();
                nativeAdViewExpress_01.loadAd(adRequest);
                nativeAdViewExpress_01.setVisibility(View.VISIBLE);
                nativeAdViewExpress_01.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                        // A failed load hides the ad slot so an empty box takes no space.
                        nativeAdViewExpress_01.setVisibility(View.GONE);
                    }
                });
            } else {
                nativeAdViewExpress_01.resume();
            }

            //set status
            setMyStatus();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();

        }


        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

        }



        private static FirstFragment firstFrag;

        /**
         * Gives the same shared fragment on every call, creating it on the first.
         */
        public static FirstFragment getInstance(){

            if(firstFrag == null){
                firstFrag = new FirstFragment();
            }


            return firstFrag;
        }

        public static FirstFragment newInstance(String text) {

            FirstFragment f = new FirstFragment();

            return f;
        }


        /**
         * Shows a rename dialog for one rule; only Yes with a non-blank name saves it and updates
         * the label.
         */
        public void renameRuleAlert(String myRulesName,final Rules myRules,final TextView tv_myRuleName){



            final LayoutInflater li = LayoutInflater.from(context);
            View viewAllSources = li.inflate(R.layout.dialog_rename_rule, null);

            AlertDialog.Builder alertDialogBuilderAllSources = new AlertDialog.Builder(context);
            alertDialogBuilderAllSources.setView(viewAllSources);
            alertDialogBuilderAllSources.setCancelable(true);


            TextView tv_mytitel = (TextView) viewAllSources.findViewById(R.id.textview_mytitel);
            tv_mytitel.setText(context.getString(R.string.str_change_name));


            final EditText edit_newname = (EditText) viewAllSources.findViewById(R.id.edittext_newname);

            final Button buttonYes = (Button) viewAllSources.findViewById(R.id.button_yes);
            Button buttonNo = (Button) viewAllSources.findViewById(R.id.button_no);

            edit_newname.setText(""+myRulesName);



            // create alert dialog
            final AlertDialog ad_allSources_Channel = alertDialogBuilderAllSources.create();

            // The title must be turned off before show(), because window features cannot be
            // requested once the content is added.
            ad_allSources_Channel.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // show it
            ad_allSources_Channel.show();


            // NO
            buttonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad_allSources_Channel.cancel();
                }
            });

            // YES
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String newRulesName = edit_newname.getText().toString();
                    // Blank or whitespace-only names are refused with a toast, and the dialog
                    // stays open for another try.
                    if(newRulesName.trim().length() < 1){
                        Toast.makeText(context,context.getString(R.string.str_please_enter_a_name), Toast.LENGTH_SHORT).show();
                    }else{

                        myRules.getID();
                        myRules.setRuleName(newRulesName);
                        rules_database.updateRules(myRules);
                        rules_database = new RulesDatabaseHandler(context,null,null,1);

                        tv_myRuleName.setText(""+newRulesName);
                        ad_allSources_Channel.cancel();

                    }

                }
            });



        }


        //clear rule view

        public void deleteRuleView(){
            // With no rule views there is nothing to remove.
            if(count < 1){
                return;
            }

            int c = count;
            // Removes from the last index down, so each index is still valid after the views above
            // it are gone.
            for (int i=0; i<count ; i++)
            {
                c--;
                View view = ll_rules_list.getChildAt(c);

                startAmimFadeOut2(view);
                ll_rules_list.removeViewAt(c);
            }

        }

    }
}
