/*
 * Start screen whose four image buttons each open one activity: SImpleMainActivity,
 * VoiceMainActivity, History or CheckMainActivity. onViewCreated points every button at the one
 * onClick and, under the condition it tests, creates and starts loading one Google and one
 * com.facebook.ads interstitial, which all four buttons share. onClick shows whichever ad is
 * ready, checking the Google one first, and waits for that ad's close callback to reload it and
 * navigate. With no ready ad it navigates at once. onDestroy releases the com.facebook.ads ad.
 */
package com.dornevel.voice.notepad.app.quick.translate.text.notes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.checklist.CheckMainActivity;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.simple_note_pad.SImpleMainActivity;
import com.dornevel.voice.notepad.app.quick.translate.text.notes.voice_note_pad.VoiceMainActivity;

/**
 * Implements View.OnClickListener itself, so one onClick serves all four buttons and tells them
 * apart by view id.
 */
public class StartFragment extends Fragment implements View.OnClickListener {

    /**
     * Google interstitial shared by all four buttons. It stays null for the fragment's life when
     * onViewCreated skips ad setup, and then every click goes straight to its activity unless the
     * com.facebook.ads ad is ready.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * com.facebook.ads interstitial, shown only when the Google one is null or not loaded. It is
     * created in the same block as interstitialAd, so both are set or both are null after
     * onViewCreated.
     */
    private InterstitialAd facebookInterstitial;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, for
     * example after a configuration change. No state is set here.
     */
    public StartFragment() {
    }

    /**
     * Passes false for attachToRoot because the framework adds the returned view to container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_start_main, container, false);
    }

    /**
     * Runs after onCreateView, so the four buttons exist in view. The ads are created here, before
     * any click can read the two fields, and are created again if the view is re-created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each listener is this fragment, and onClick switches on the id to pick the target
        // activity.
        view.findViewById(R.id.ivWriteNote).setOnClickListener(this);
        view.findViewById(R.id.ivVoiceNote).setOnClickListener(this);
        view.findViewById(R.id.ivHistory).setOnClickListener(this);
        view.findViewById(R.id.ivCheckList).setOnClickListener(this);

        // Ads are loaded only while both stored values are empty
        PurchasePreferences purchasePreferences = new PurchasePreferences(getActivity());
        if (purchasePreferences.getPurchaseToken().equals("") && purchasePreferences.getSubscriptionToken().equals("")) {
            // Uses the host activity as the context for the Google ad.
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getResources().getString(R.string.inter_ad_unit_id));
            // A default request with no extra options. The load runs asynchronously, so isLoaded()
            // stays false for any click that comes before it finishes.
            com.google.android.gms.ads.AdRequest request = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(request);


            // The placement id comes from string resources. loadAd() also runs asynchronously, and
            // onClick checks its readiness with isAdLoaded().
            facebookInterstitial = new InterstitialAd(getActivity(), getString(R.string.facebook_inter_ad_id));
            facebookInterstitial.loadAd();
        }
    }

    /**
     * Every case uses the same three-way choice with its own target: the Google ad is ready, else
     * the com.facebook.ads ad is ready, else navigate now. Example: tapping ivVoiceNote while only
     * the com.facebook.ads ad has loaded shows that ad, and VoiceMainActivity opens when it is
     * dismissed.
     */
    @Override
    public void onClick(View v) {

        try {


            // Ids other than the four buttons match no case, so nothing happens.
            switch (v.getId()) {
                case R.id.ivWriteNote:

                    // The Google interstitial takes priority. The com.facebook.ads one is tried
                    // only when the Google one is null or isLoaded() returns false.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {

                        // Both ad fields are shared, so the listener set on this click replaces
                        // any listener from an earlier click. The button tapped last decides which
                        // activity opens when the ad closes.
                        interstitialAd.show();
                        // The target activity is not started here. It opens only from the
                        // listener's onAdClosed() callback, so navigation waits on the ad.
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // A new ad request goes out before navigating, so the same
                                // instance can pass the isLoaded() check on a later click.
                                interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                                // Explicit intent built with the host activity as context. The
                                // same target is used in every branch of this case.
                                startActivity(new Intent(getActivity(), SImpleMainActivity.class));
                            }
                        });

                    } else {

                        // Reached when the Google ad is null or still loading. A ready Google ad
                        // always comes first, so a loaded com.facebook.ads ad is kept for a later
                        // click.
                        if (facebookInterstitial != null) {

                            // Both conditions must hold, isAdLoaded() true and isAdInvalidated()
                            // false. Otherwise the screen opens with no ad.
                            if (facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {


                                facebookInterstitial.show();
                                // Only onInterstitialDismissed acts. onError and the other
                                // callbacks are empty, so from this branch the screen opens only
                                // if it is called.
                                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                                        // Repeats the loadAd() call made in onViewCreated before
                                        // navigating, so the instance is set up again for the next
                                        // click.
                                        facebookInterstitial.loadAd();
                                        // Same target as the Google branch, so this button opens
                                        // SImpleMainActivity whichever ad was shown.
                                        startActivity(new Intent(getActivity(), SImpleMainActivity.class));
                                    }

                                    @Override
                                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                                    }
                                });

                            } else {

                                startActivity(new Intent(getActivity(), SImpleMainActivity.class));
                            }

                        } else {

                            // Reached when onViewCreated created no ads.
                            startActivity(new Intent(getActivity(), SImpleMainActivity.class));
                        }
                    }
                    break;
                // Same pattern as ivWriteNote, with VoiceMainActivity as the target.
                case R.id.ivVoiceNote:

                    if (interstitialAd != null && interstitialAd.isLoaded()) {

                        interstitialAd.show();
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // Reloads before navigating, as in the ivWriteNote case, so the
                                // shared ad can pass isLoaded() on the next tap of any button.
                                interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                                startActivity(new Intent(getActivity(), VoiceMainActivity.class));

                            }
                        });

                    } else {

                        if (facebookInterstitial != null) {

                            // Same two checks as in the ivWriteNote case. If either fails,
                            // VoiceMainActivity opens directly from the else branch below.
                            if (facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {


                                facebookInterstitial.show();
                                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                                        // Reloads the shared ad. The listener set here stays in
                                        // place until a later click on any button sets another
                                        // one.
                                        facebookInterstitial.loadAd();
                                        startActivity(new Intent(getActivity(), VoiceMainActivity.class));
                                    }

                                    @Override
                                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                                    }
                                });

                            } else {

                                startActivity(new Intent(getActivity(), VoiceMainActivity.class));
                            }

                        } else {

                            startActivity(new Intent(getActivity(), VoiceMainActivity.class));
                        }
                    }

                    break;
                // Same pattern as ivWriteNote, with History as the target.
                case R.id.ivHistory:

                    if (interstitialAd != null && interstitialAd.isLoaded()) {

                        interstitialAd.show();
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // Reloads the shared Google ad, then opens History.
                                interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                                startActivity(new Intent(getActivity(), History.class));

                            }
                        });

                    } else {

                        if (facebookInterstitial != null) {

                            // Same readiness checks. If either fails, History opens with no ad.
                            if (facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {


                                facebookInterstitial.show();
                                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                                        // Reloads the shared com.facebook.ads ad, then opens
                                        // History.
                                        facebookInterstitial.loadAd();
                                        startActivity(new Intent(getActivity(), History.class));
                                    }

                                    @Override
                                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                                    }
                                });

                            } else {

                                startActivity(new Intent(getActivity(), History.class));
                            }

                        } else {

                            startActivity(new Intent(getActivity(), History.class));
                        }
                    }

                    break;
                // Same pattern as ivWriteNote, with CheckMainActivity as the target.
                case R.id.ivCheckList:

                    if (interstitialAd != null && interstitialAd.isLoaded()) {

                        interstitialAd.show();
                        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // Reloads the shared Google ad, then opens CheckMainActivity.
                                interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                                startActivity(new Intent(getActivity(), CheckMainActivity.class));

                            }
                        });

                    } else {

                        if (facebookInterstitial != null) {

                            // Same readiness checks. If either fails, CheckMainActivity opens with
                            // no ad.
                            if (facebookInterstitial.isAdLoaded() && !facebookInterstitial.isAdInvalidated()) {

                                facebookInterstitial.show();
                                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onAdLoaded(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onAdClicked(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onLoggingImpression(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                                        // Reloads the shared com.facebook.ads ad, then opens
                                        // CheckMainActivity.
                                        facebookInterstitial.loadAd();
                                        startActivity(new Intent(getActivity(), CheckMainActivity.class));
                                    }

                                    @Override
                                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                                    }
                                });

                            } else {

                                startActivity(new Intent(getActivity(), CheckMainActivity.class));
                            }

                        } else {

                            startActivity(new Intent(getActivity(), CheckMainActivity.class));
                        }
                    }
                    break;
            }

        } catch (Exception e) {

        }
    }

    /**
     * Calls destroy() on the com.facebook.ads interstitial only when one was created. The Google
     * interstitial is not touched here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
    }
}
