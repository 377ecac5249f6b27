/*
 * Runs a purchase screen for four SKUs through a BillingClientImpl and adds each confirmed
 * purchase to a running count kept in shared preferences. onCreate loads the stored total, builds
 * the client with this activity as its update listener and wires the buttons. launchPurchase finds
 * the clicked SKU in skuDetailsList and starts the buy flow by reading and driving the client's
 * fields directly. Replies arrive in j, which acknowledges no_ads purchases and consumes the
 * others; the matching listeners copy purchaseCount into currentAchat, call showResult, then
 * saveAchats. onBackPressed hands totalAchats back to the caller unless locked is set.
 */
package online.dalvalor.miroir2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.astro.ActionClickListener;
import app.astro.BillingPurchaseChecker;
import app.astro.CloseClickListener;

import b1.b_2;
import b1.d;
import b1.e_2;
import b1.f_2;
import b1.g_2;
import b1.h_2;
import b1.k_2;
import b1.m_2;
import b1.o_2;
import b1.r_2;
import b1.s_2;
import b1.z_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class Acheter extends ComponentActivity implements
		g_2, b_2 {

	/**
	 * Elapsed-realtime time of the last accepted purchase click; launchPurchase drops clicks
	 * within 3000 ms of it, and the initial 0 lets the first click through.
	 */
	public long	lastPurchaseClick = 0L;

	/**
	 * Loaded from the achats preference in onCreate, increased by saveAchats and returned to the
	 * caller as total_achats by onBackPressed.
	 */
	public int totalAchats;
	public int purchaseCount;
	/**
	 * Count for the purchase just confirmed, copied from purchaseCount by the listeners before
	 * saveAchats adds it to the total; it also picks singular or plural wording in j.
	 */
	public int currentAchat;

	/**
	 * Set by consumeListener on its first successful consume, after which further consume replies
	 * show error_achat instead of counting again.
	 */
	public boolean achatValidated;
	/**
	 * While true, back presses neither set a result nor finish the activity; onCreate clears it.
	 */
	public boolean locked;

	public static final int defaultCode = 0;

	/**
	 * Handles the reply to acknowledging a no_ads purchase: a result whose a field is 0 shows the
	 * thanks text and saves the count, anything else shows error_achat with that code.
	 */
	public final b_2 acknowledgeListener = new b_2() 
	{
		@Override
		public void i(
				e_2 debugMessage ) 
		{
			Log.i("ACHETER", "onAcknowledgePurchaseResponse() "
					+ "debugMessage [" + debugMessage.b + "]");

			if (debugMessage.a == 0) 
			{
				currentAchat = purchaseCount;

				String texte;

				// A count of 1 uses the plain info_achat text; any other count is formatted into
				// info_achats, e.g. currentAchat 3 puts 3 into its placeholder.
				if ( currentAchat == 1 ) {
					texte = getApplication().getResources().
                            getText(R.string.info_achat).
                            toString();
				} else {
					texte = String.format(getApplication().getResources().
                            getText(R.string.info_achats).
                            toString(),
							currentAchat);
				}

				showResult( texte, debugMessage.a );
				// saveAchats adds currentAchat to totalAchats, so it must run after currentAchat
				// is set above.
				saveAchats();
			} else {
				showResult( getText(R.string.error_achat).toString(),
                        debugMessage.a );
			}

		}
	};

	/**
	 * Handles the reply to consuming any non-no_ads purchase, together with its token, counting a
	 * purchase only while achatValidated is still false.
	 */
	public final f_2 consumeListener = new f_2() 
	{
		@Override
		public void a( final e_2 result, final String purchaseToken ) 
		{
			Log.i("ACHETER", "onConsumeResponse() - debugMesage[" + result.b + "]" );

			if ( ! achatValidated && result.a == 0  ) 
			{
				currentAchat = purchaseCount;
				Log.i( "ACHETER", "OK l'achat est ok : " + currentAchat );
				achatValidated = true;

				String texte;

				if ( currentAchat == 1 ) {
					texte = getApplication().getResources().
                            getText(R.string.info_achat).
                            toString();
				} else {
					texte = String.format(getApplication().getResources().
                            getText(R.string.info_achats).
                            toString(),
							currentAchat);
				}

				Log.i( "ACHETER", "On lance alert avec message = [" + texte + "]" );
			
				showResult( texte, result.a );

				saveAchats();
				
			} else {
				showResult( getText(R.string.error_achat).toString(), result.a );
			}

		}
	};

	/**
	 * Acknowledge callback of the activity itself; unlike acknowledgeListener it reacts only to a
	 * result whose a is 0 and shows nothing otherwise.
	 */
	@Override
	public void i(e_2 result) 
	{
		if (result.a == 0) 
		{
			Log.d("ACHETER", "onAcknowledgePurchaseResponse() OK" );

			currentAchat = purchaseCount;

			String texte;

			if ( currentAchat == 1 ) {
				texte = getApplication().getResources().
                        getText(R.string.info_achat).
                        toString();
			} else {
				texte = String.format(getApplication().getResources().
                        getText(R.string.info_achats).
                        toString(),
						currentAchat);
			}

			showResult( texte, result.a );
			saveAchats();

		}
	}

	/**
	 * Purchase-update callback, registered when the client is built in onCreate with this activity
	 * as listener.
	 */
	@Override
	public void j(final e_2 result, final List<Purchase> purchases) 
	{
		Log.i("ACHETER", "onPurchasesUpdated()");

		if (result.a == 0 && purchases != null) 
		{
			Log.i("ACHETER", "onPurchasesUpdated OK");

			for (final Purchase purchase : purchases) 
			{
				Log.i("ACHETER", "on lance handle(" + purchase.c() + ")");
				Log.i("ACHETER", "on entre dans handlePurchase(" + purchase.c() + ")");

				// Only purchases whose a() is 1 are handled here; optBoolean below defaults to
				// true, so a purchase whose JSON has no acknowledged key is left alone.
				if (purchase.a() == 1) 
				{
					// Achat pas encore acquitté : "no_ads" est acquitté, les autres sont consommés
					if (!purchase.c.optBoolean("acknowledged", true)) 
					{
						if (purchase.c().equals("no_ads")) 
						{
							String purchaseToken = purchase.b();
							// A null token throws out of j, so the remaining purchases in the list
							// are not processed.
							if (purchaseToken == null) {
								throw new IllegalArgumentException("Purchase token must be set");
							}
							b1.a_2 params = new b1.a_2();
							params.a = purchaseToken;

							BillingClientImpl client = (BillingClientImpl) billingClient;

							// Each failed precondition reports a fixed o_2 result to
							// acknowledgeListener and moves to the next purchase, so one failing
							// purchase does not block the others.
							if (!client.a()) {
								acknowledgeListener.i(o_2.m);
								continue;
							}
							if (TextUtils.isEmpty(params.a)) {
								c1.a_2.b("BillingClient", "Please provide a valid purchase token.");
								acknowledgeListener.i(o_2.j);
								continue;
							}
							if (!client.m) {
								acknowledgeListener.i(o_2.b);
								continue;
							}
							// The request goes through client.f with a 30000 ms timeout and an m_2
							// built on the same listener; a null return from f makes the listener
							// receive client.d() instead.
							if (client.f(new s_2(client, params, acknowledgeListener, 1),
									30000L,
									new m_2(acknowledgeListener, 2)) == null) {
								acknowledgeListener.i(client.d());
							}
							continue;
						}

						// Every other product is consumed: the same token checks, but replies go
						// to consumeListener and the k_2 handler also carries the params.
						String purchaseToken = purchase.b();
						if (purchaseToken == null) {
							throw new IllegalArgumentException("Purchase token must be set");
						}
						b1.a_2 params = new b1.a_2();
						params.a = purchaseToken;

						BillingClientImpl client = (BillingClientImpl) billingClient;

						if (!client.a()) {
							consumeListener.a(o_2.m, params.a);
							continue;
						}
						if (client.f(new s_2(client, params, consumeListener, 0),
								30000L,
								new k_2(consumeListener, params, 1, null)) == null) {
							consumeListener.a(client.d(), params.a);
						}
					}
					continue;
				}

				// For a purchase whose a() is 2 the pb_achat wording is picked from currentAchat
				// rather than from this purchase, and shown with code 1.
				if (purchase.a() == 2) 
				{
					String texte;

					if ( currentAchat == 1 ) {
						texte = getApplication().getResources().
                                getText(R.string.pb_achat).
                                toString();
					} else {
						texte = String.format(getApplication().getResources().
                                getText(R.string.pb_achats).
                                toString(),
								currentAchat);
					}

					showResult( texte, 1 );
				}
			}
		} else {
			// A non-zero a or a null purchase list shows error_achat with the received code.
			Log.d("ACHETER", "Pb bilingResult.getResonseCode() != OK !!!  = " + result.a
					+ " (ok devrait \u00eatre = " + 0 + ")");
			showResult( getText(R.string.error_achat).toString(), result.a );
		}
	}

	/* Objets utilisés pour la facturation
	 * */
	public BillingClient  billingClient;

	/**
	 * SKU names added in onCreate in the same order as buttonIds.
	 */
	public final List<String> skuIds = new ArrayList<>();
	/**
	 * Searched by launchPurchase; with no entry whose a() matches the clicked SKU, a click only
	 * updates lastPurchaseClick.
	 */
	public List<SkuDetails> skuDetailsList = new ArrayList<>();


	/**
	 * Button ids wired in onCreate, each to an ActionClickListener built with this activity and 0.
	 */
	public final int[] buttonIds = {
			R.id.the1,
			R.id.the2,
			R.id.the3,
			R.id.the5,
	};

//-----------------------------------------------------------------------------------------------------------------------
// Key Events
//
//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {

		if ( locked ) return;

		// ----------------------------------------------------------------------
		// CETTE ACTIVITE N'EST PAS UNE ACTIVITE PRINCIPALE
		// MAIS APPELEE DANS LE  startActivityForResult // MODE AVEC RETOUR
		// ----------------------------------------------------------------------
		final Intent intent = new Intent();
		// The caller receives the stored total and a returnCode of 20 with RESULT_OK.
		intent.putExtra( "total_achats", totalAchats);
		intent.putExtra( "returnCode", 20 );
		setResult( RESULT_OK, intent );
		intent.removeFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
		intent.removeFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
		finish();
		Navigation.onActivityClosed();
	}

@Override
	public void onCreate(final Bundle savedInstanceState ) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.achats);

		// Reset on every creation, so a recreated activity starts with nothing counted or
		// validated.
		achatValidated  = false;
		locked = false;
		currentAchat  = 0;

        SharedPreferences	prefs;
        String				bdName;

		// -------------------------------------------------------------------
		// Read shared preferences
		// -------------------------------------------------------------------
        bdName   = "online.dalvalor.miroir2.prefs";
        // Same file and achats key as saveAchats; a missing key reads as 0.
        prefs = getSharedPreferences(
					bdName,
					Context.MODE_PRIVATE );

		totalAchats = prefs.
				getInt( "achats",
						0 );

		Log.i( "ACHETER",
				"LoadData(): total_achats = " + totalAchats  + " (mAchat = " + currentAchat + ")" );

        View screenMain = findViewById(R.id.screen_main);
        View screenResult = findViewById(R.id.resultat);

        // Start on the product list; showResult later swaps to the result view.
        screenMain.setVisibility(View.VISIBLE);
        screenResult.setVisibility(View.GONE);


		skuIds.add( "the1" );
		skuIds.add( "the2" );
		skuIds.add( "the3" );
		skuIds.add( "the5" );

		// The activity is passed as listener, so purchase updates arrive in j; b is then called
		// with a BillingPurchaseChecker for this activity.
		BillingClientImpl client = new BillingClientImpl(null, this, this);
		billingClient = client;
		client.b(new BillingPurchaseChecker(this));

		for (int i = 0; i < buttonIds.length; i++) {
			final Button bt = findViewById(buttonIds[i]);
			Log.i("ACHETER", "bt " + i + " => [" + bt.getText() + "]");
			bt.setOnClickListener(new ActionClickListener(this, 0));
		}

		final Button okButton = findViewById(R.id.id_ok);
		okButton.setOnClickListener(new CloseClickListener(this, 0) );
    }

	// ****
	// ****                     Result / Alert
	// ****

	public final void showResult( final String txt, final int errorCode ) 
	{
		// Hides the product list and shows txt in the info view; errorCode is only logged, so
		// success and failure differ only by their text.
		Log.d("ACHETER", "alert(" + txt + ", " + errorCode + ")" );

        View screenMain = findViewById(R.id.screen_main);
        View screenResult = findViewById(R.id.resultat);

        screenMain.setVisibility(View.GONE);
        screenResult.setVisibility(View.VISIBLE);

        TextView textView = findViewById(R.id.info);
        textView.setText( txt );

	}
	
	/**
	 * Initiate purchase
	 *
	 * @param _skuId the sku to purchase
	 */
	public void launchPurchase( final String _skuId ) 
	{
		// Debounce: a click within 3000 ms of the last accepted one is dropped, e.g. clicks at
		// 10000 and 12500 ms keep only the first.
		Log.i("ACHETER", "purchase(" + _skuId + ")" );

		final long now = SystemClock.elapsedRealtime();
		if (now - lastPurchaseClick < 3000) 
		{
			Log.d("ACHETER", "Purchase click cancelled");
			return;
		}

		lastPurchaseClick = now;


		// Only the first SkuDetails whose a() equals _skuId is used; the break at the end of the
		// body ends the search after it.
		for ( final SkuDetails skuDetails : skuDetailsList ) 
		{
			Log.i("ACHETER", "test si [" + _skuId + "] == [" + skuDetails.a() + "] ????" );

			if ( ! _skuId.equals(skuDetails.a())) {
				continue;
			}

			Log.i("ACHETER", "Ok trouvé [" + _skuId + "] - On lance mBillingClient.launchBillingFlow()" );
			final ArrayList<SkuDetails> details = new ArrayList<>();
			details.add(skuDetails);

            if (details.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }

            for ( final SkuDetails sku : details) {
                if (sku == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }

            // The same-type and same-package checks apply only when more than one item is in the
            // list.
            if ( details.size() > 1 ) 
            {
                String productType = details.get(0).b();
                // On vérifie que tout est du même type
                for (int i = 0; i < details.size(); i++) {
                    if (!productType.equals(details.get(i).b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }

                final String packageName = details.get(0).c();

                // On vérifie que tout appartient au même Package
                for (int i = 0; i < details.size(); i++) {
                    if (!packageName.equals(details.get(i).c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

			// Only a, set when the SKU's c() is non-empty, and the item list g are filled; the
			// other options stay null, 0 or false.
			final d priceParams = new d();
			priceParams.a = ! details.get(0).c().isEmpty();
			priceParams.b = null;
			priceParams.e = null;
			priceParams.c = null;
			priceParams.d = null;
			priceParams.f = 0;
			priceParams.g = details;
			priceParams.h = false;


			{
				BillingClientImpl swigTmpPtr = (BillingClientImpl) billingClient;

				// When client.a() is false, o_2.m is passed to the j method reached through the
				// client's d.b; each rejection below uses that same path with another o_2 result
				// and a null list.
				if (!swigTmpPtr.a()) {
					e_2 result = o_2.m;
					((r_2) swigTmpPtr.d.b).a.j(result, null);
				} else {

					List<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
					skuDetailsList.addAll(priceParams.g);
					SkuDetails skuDetails2 = skuDetailsList.get(0);
					String type = skuDetails2.b();
					String str1;
					e_2 result;
					// Subscription items need client.i; only the first item's type is checked.
					if (type.equals("subs") && !swigTmpPtr.i) {


						str1 = "Current client doesn't support subscriptions.";
						c1.a_2.b("BillingClient", str1);
						result = o_2.o;
						((r_2) swigTmpPtr.d.b).a.j(result, null);
					} else {

						String oldSkuPurchaseId;

						if (((oldSkuPurchaseId = priceParams.c) != null) && !swigTmpPtr.j) {
							str1 = "Current client doesn't support subscriptions update.";
							c1.a_2.b("BillingClient", str1);
							result = o_2.p;
							((r_2) swigTmpPtr.d.b).a.j(result, null);
						} else {


							boolean isNonSubsOptParamsBuyIntentRequested;
							int length;

							String str;

							// Here a is the only option that can be set, so extra params are
							// requested exactly when the SKU's c() is non-empty, and then client.l
							// must be set.
							if (!priceParams.h &&
									priceParams.b == null &&
									priceParams.e == null &&
									priceParams.f == 0 &&
									!priceParams.a) {

								isNonSubsOptParamsBuyIntentRequested = false;
							} else {
								isNonSubsOptParamsBuyIntentRequested = true;
							}

							if ((isNonSubsOptParamsBuyIntentRequested != false) && !swigTmpPtr.l) {

								str1 = "Current client doesn't support extra params for buy intent.";
								c1.a_2.b("BillingClient", str1);
								result = o_2.g;
								((r_2) swigTmpPtr.d.b).a.j(result, null);

							} else {

								if (skuDetailsList.size() > 1 && !swigTmpPtr.o) {
									str1 = "Current client doesn't support multi-item purchases.";
									c1.a_2.b("BillingClient", str1);
									result = o_2.q;
									((r_2) swigTmpPtr.d.b).a.j(result, null);
								} else {


									// Joins the items' string forms with ", " for the log and
									// failure messages, e.g. two items give "A, B".
									str = "";
									for (int i = 0; i < skuDetailsList.size(); i++) {
										str = String.valueOf(str).concat(String.valueOf(skuDetailsList.get(i)));
										if (i < skuDetailsList.size() - 1) {
											str = String.valueOf(str).concat(", ");
										}
									}


									length = String.valueOf(str).length();
									int length2 = type.length();
									// 41 only sizes the builder's initial capacity for the fixed
									// text around str and type.
									StringBuilder sb = new StringBuilder(length + 41 + length2);
									sb.append("Constructing buy intent for ");
									sb.append(str);
									sb.append(", item type: ");
									sb.append(type);
									sb.append("");
									c1.a_2.a("BillingClient", sb.toString());

									Future future;
									// With client.l the request runs through z_2 with a Bundle of
									// extras; otherwise h_2 is used, its constructor chosen by
									// whether priceParams.c is set.
									if (swigTmpPtr.l) {
										boolean subscriptionUpdate = swigTmpPtr.m;
										boolean enablePendingPurchases = swigTmpPtr.q;
										String calledFromPackage = swigTmpPtr.b;

										Bundle buyIntentExtraParams = new Bundle();
										buyIntentExtraParams.putString("playBillingLibraryVersion", calledFromPackage);
										if (priceParams.f != 0) {
											buyIntentExtraParams.putInt("prorationMode", priceParams.f);
										}
										if (!TextUtils.isEmpty(priceParams.b)) {
											buyIntentExtraParams.putString("accountId", priceParams.b);
										}
										if (!TextUtils.isEmpty(priceParams.e)) {
											buyIntentExtraParams.putString("obfuscatedProfileId", priceParams.e);
										}
										if (priceParams.h) {
											buyIntentExtraParams.putBoolean("vr", true);
										}
										if (!TextUtils.isEmpty(priceParams.c)) {
											buyIntentExtraParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(priceParams.c)));
										}
										if (!TextUtils.isEmpty(priceParams.d)) {
											buyIntentExtraParams.putString("oldSkuPurchaseToken", priceParams.d);
										}
										if (!TextUtils.isEmpty(null)) {
											buyIntentExtraParams.putString("oldSkuPurchaseId", null);
										}
										if (!TextUtils.isEmpty(null)) {
											buyIntentExtraParams.putString("paymentsSessionData", null);
										}
										if (subscriptionUpdate && enablePendingPurchases) {
											buyIntentExtraParams.putBoolean("enablePendingPurchases", true);
										}

										ArrayList<String> skuToken2 = new ArrayList(); // token
										ArrayList<String> offerIdTokenList = new ArrayList();
										ArrayList offerIdList = new ArrayList();
										ArrayList<Integer> offerTypeList = new ArrayList();
										boolean containsOfferIdToken = false;
										boolean containsOfferId = false;
										boolean containsOfferType = false;
										// Each item adds one entry to every offer list even when
										// empty, keeping positions aligned; the contains flags
										// decide whether a list is sent at all.
										for (int i2 = 0; i2 < skuDetailsList.size(); i2++) {
											SkuDetails tmpDetails = (skuDetailsList.get(i2));
											if (!((SkuDetails) tmpDetails).b.optString("skuDetailsToken").isEmpty()) {
												skuToken2.add(((SkuDetails) tmpDetails).b.optString("skuDetailsToken"));
											}
											String offerIdToken = "";
											try {
												// offer_id_token is parsed from the raw string a, so
												// a parse failure leaves it empty rather than
												// stopping the purchase.
												offerIdToken = new JSONObject( tmpDetails.a ).
														optString("offer_id_token");
											} catch (JSONException e){

											}


											String offerId = tmpDetails.b.optString("offer_id");
											int offerType = tmpDetails.b.optInt("offer_type");

											offerIdTokenList.add(offerIdToken);
											containsOfferIdToken |= !TextUtils.isEmpty(offerIdToken);

											offerIdList.add(offerId);
											containsOfferId |= !TextUtils.isEmpty(offerId);

											offerTypeList.add(offerType);
											containsOfferType |= offerType != 0;
										}

										if (!skuToken2.isEmpty()) {
											buyIntentExtraParams.putStringArrayList("skuDetailsTokens", skuToken2);
										}

										// Offer tokens need client.o; without it o_2.h is reported
										// and launchPurchase returns.
										if (containsOfferIdToken) {
											if (!swigTmpPtr.o) {
												result = o_2.h;
												((r_2) swigTmpPtr.d.b).a.j(result, null);
												return;
											}
											buyIntentExtraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokenList);
										}

										if (containsOfferId) {
											buyIntentExtraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIdList);
										}

										if (containsOfferType) {
											buyIntentExtraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypeList);
										}

										boolean containsPackageName;
										if (!TextUtils.isEmpty(skuDetails2.c())) {
											buyIntentExtraParams.putString("skuPackageName", skuDetails2.c());
											containsPackageName = true;
										} else {
											containsPackageName = false;
										}

										if (!TextUtils.isEmpty(null)) {
											buyIntentExtraParams.putString("accountName", null);
										}

										if (skuDetailsList.size() > 1) {
											ArrayList<String> additionalSkuList = new ArrayList(skuDetailsList.size() - 1);
											for (int i3 = 1; i3 < skuDetailsList.size(); i3++) {
												additionalSkuList.add(((SkuDetails) skuDetailsList.get(i3)).a());
											}
											buyIntentExtraParams.putStringArrayList("additionalSkus", additionalSkuList);
										}

										// A PROXY_PACKAGE extra on this activity's intent is
										// forwarded with that package's version name, or "package
										// not found" when the package manager has no such package.
										if (!TextUtils.isEmpty(this.getIntent().getStringExtra("PROXY_PACKAGE"))) {
											String packageName = this.getIntent().getStringExtra("PROXY_PACKAGE");
											buyIntentExtraParams.putString("proxyPackage", packageName);
											try {
												buyIntentExtraParams.putString("proxyPackageVersion",
														swigTmpPtr.e.
																getPackageManager().
																getPackageInfo(packageName, 0).versionName);
											} catch (PackageManager.NameNotFoundException e2) {
												buyIntentExtraParams.putString("proxyPackageVersion", "package not found");
											}
										}

										// Chosen in order: 15 if client.p and a package name was
										// added, else 9 if client.m, else 7 or 6 by priceParams.h;
										// h is false here, so without p or m it is 6.
										int apiVersion = swigTmpPtr.p && containsPackageName ? 15 :
												swigTmpPtr.m ? 9 :
														(priceParams.h ? 7 : 6);

										future = swigTmpPtr.f(new z_2(swigTmpPtr, apiVersion, skuDetails2, type, priceParams, buyIntentExtraParams),
                                                5000L,
                                                null);
									} else {
										String oldSkuPurchaseToken = priceParams.c;
                                        if ( oldSkuPurchaseToken != null ) {
											future = swigTmpPtr.f(new h_2(swigTmpPtr, priceParams, skuDetails2, 2),
													5000L, null);
										} else {
											future = swigTmpPtr.f(new h_2(swigTmpPtr, skuDetails2, type),
													5000L, null);
										}
									}

									Bundle buyIntentBundle;
									try {
										// Waits up to 5000 ms for the bundle; a timeout or
										// cancellation reports o_2.n, any other exception o_2.m.
										buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
										int result2 = c1.a_2.d(buyIntentBundle, "BillingClient");
										String debugMessage = c1.a_2.e(buyIntentBundle, "BillingClient");
										// A non-zero code is wrapped in a new e_2 with the
										// bundle's message and passed to client.e; zero starts
										// ProxyBillingActivity carrying the BUY_INTENT
										// PendingIntent.
										if (result2 != 0) {
											str1 = new StringBuilder(52).append("Unable to buy item, Error response code: ").append(result2).toString();
											c1.a_2.b("BillingClient", str1);

											e_2 result3 = new e_2();
											result3.a = result2;
											result3.b = debugMessage;

											swigTmpPtr.e(result3);
										} else {
											Intent proxyBillingActivity = new Intent(this, ProxyBillingActivity.class);
											PendingIntent proxyBillingActivity2 = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
											proxyBillingActivity.putExtra("BUY_INTENT", proxyBillingActivity2);
											this.startActivity(proxyBillingActivity);
										}
									} catch (TimeoutException | CancellationException e) {
										length = String.valueOf(str).length();
										sb = new StringBuilder(length + 68);
										sb.append("Time out while launching billing flow: ; for sku: ");
										sb.append(str);
										sb.append("; try to reconnect");
										c1.a_2.b("BillingClient", sb.toString());
										result = o_2.n;
										((r_2) swigTmpPtr.d.b).a.j(result, null);
									} catch (Exception e2) {
										length = String.valueOf(str).length();
										sb = new StringBuilder(length + 69);
										sb.append("Exception while launching billing flow: ; for sku: ");
										sb.append(str);
										sb.append("; try to reconnect");
										c1.a_2.b("BillingClient", sb.toString());
										result = o_2.m;
										((r_2) swigTmpPtr.d.b).a.j(result, null);
									}

								}
							}
						}
					}
				}
			}

			// Ends the search after the first matching SKU whatever the outcome of the flow.
			break;
		}
	}
	    
    /**
     * Adds currentAchat to totalAchats and stores the sum under achats, e.g. a total of 2 with
     * currentAchat 3 saves 5; currentAchat is not reset here, so each call adds it again.
     */
    public final void saveAchats() 
    {

		SharedPreferences			prefs;
		String						bdName;
		SharedPreferences.Editor 	editor;

		// -------------------------------------------------------------------
		// Shared preferences
		// -------------------------------------------------------------------
		bdName   = "online.dalvalor.miroir2.prefs";
		prefs = getSharedPreferences(
				bdName,
				Context.MODE_PRIVATE );

        editor = prefs.edit();

		Log.i("ACHETER",
				String.format("Saved data: mAchat = %d - total_achat %s ---> %d",
                currentAchat,
                totalAchats,
                ( totalAchats + currentAchat )));

        totalAchats += currentAchat;

        editor.putInt( "achats", totalAchats );

		// apply writes in the background while the in-memory totalAchats is already updated for
		// onBackPressed.
		editor.apply();
    }

}
