/*
 * Static entry points for SDK features, grouped into nested utility classes: promo codes, text
 * validation, picture sharing, the privacy policy, customer support and game events. The nested
 * classes share no state; each call builds the helper object it needs, such as a handler,
 * validator, sharer or dialog. Configuration comes from the shared Settings preferences, with the
 * Config default used when a key is missing. Results and dialogs reach the game through
 * MainActivityExecutor and then runOnUiThread, so callbacks and UI work always run on the UI
 * thread of the activity that the executor hands over.
 */
package com.talrator.mysdk.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talrator.mysdk.api.features.privacypolicy.PostPrivacyPolicyProcessListener;
import com.talrator.mysdk.api.features.promocode.PromoCodeCallback;
import com.talrator.mysdk.api.features.promocode.PromoCodeDialog;
import com.talrator.mysdk.api.features.promocode.PromoCodeHandler;
import com.talrator.mysdk.api.features.promocode.PromoCodeResult;
import com.talrator.mysdk.api.features.promocode.ResultCode;
import com.talrator.mysdk.api.features.textvalidation.TextValidationCallback;
import com.talrator.mysdk.api.features.textvalidation.TextValidationResult;
import com.talrator.mysdk.core.app.ForegroundActivityHolder;
import com.talrator.mysdk.core.app.MainActivityExecutor;
import com.talrator.mysdk.core.features.promocode.DefaultPromoCodeDialog;
import com.talrator.mysdk.core.features.promocode.GameInfo;
import com.talrator.mysdk.core.features.promocode.PromoCodeHandlerImpl;
import com.talrator.mysdk.core.features.social.DefaultPictureSharer;
import com.talrator.mysdk.core.features.support.CustomerSupportDialog;
import com.talrator.mysdk.core.features.wordsapi.WordValidationCallback;
import com.talrator.mysdk.core.features.wordsapi.WordValidationResult;
import com.talrator.mysdk.core.features.wordsapi.WordValidatorImpl;
import com.talrator.mysdk.core.log.Logger;
import com.talrator.mysdk.core.net.TalraTorService;
import com.talrator.mysdk.core.settings.Config;
import com.talrator.mysdk.core.settings.Settings;
import com.talrator.mysdk.core.settings.TargetLocation;
import com.talrator.mysdk.core.util.ResourceProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class Features {

    private static final Logger log = Logger.getLogger(Features.class);

    private Features() {
    }


    // PROMO CODE

    public static class PromoCode {

        private PromoCode() {
        }

        public static PromoCodeDialog getDefaultPromoCodeDialog() {
            return new DefaultPromoCodeDialog(getPromoCodeHandler());
        }

        public static PromoCodeHandler getPromoCodeHandler() {
            // Each default is written as "" + defValue, so a non-string default still fits
            // getString; a null defValue would become the text "null".
            final String appId = Settings.INSTANCE.getPrefs().getString(Config.APP_ID.key(), "" + Config.APP_ID.defValue());
            final String cpId = Settings.INSTANCE.getPrefs().getString(Config.CP_ID.key(), "" + Config.CP_ID.defValue());
            final String channelId = Settings.INSTANCE.getPrefs().getString(Config.CHANNEL_ID.key(), "" + Config.CHANNEL_ID.defValue());
            final String targetLocationName = Settings.INSTANCE.getPrefs().getString(Config.TARGET_LOCATION.key(), "" + Config.TARGET_LOCATION.defValue());

            try {
                // The handler is bound to whatever activity is in the foreground at the moment of
                // this call. A later call can bind a different activity, so callers should fetch a
                // new handler rather than keep an old one across activity changes.
                return new PromoCodeHandlerImpl(ForegroundActivityHolder.INSTANCE.getActivity(),
                        new GameInfo(appId, cpId, channelId),
                        new URL(TalraTorService.getUrl(TargetLocation.forName(targetLocationName), TalraTorService.ApiUrl.PROMOCODE)));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return new PromoCodeHandler() {
                    @Override
                    public void checkPromoCode(final String promoCode, final PromoCodeCallback callback) {
                        // The fallback still answers asynchronously on the UI thread, the same way
                        // a real check would. Every code therefore gets CHECK_FAIL, carrying the
                        // code the caller passed in.
                        MainActivityExecutor.INSTANCE.executeInMainActivity(new MainActivityExecutor.Task() {
                            @Override
                            public void execute(Activity activity) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResultReceived(new PromoCodeResult.Builder(promoCode, ResultCode.CHECK_FAIL).build());
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void setPromoCodeUsed(String promoCode) {

                    }
                };
            }
        }

        /**
         * VALID gets the success title and every failure code shares one error title. CANCELLED
         * and any code not listed return an empty string, so a caller can show no title for them.
         */
        public static String getPromoCodeDialogTitleForResultCode(ResultCode resultCode) {
            switch (resultCode) {
                case VALID:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_success_title);
                case EMPTY_CODE:
                case INVALID:
                case ALREADY_USED:
                case PROMO_OVER:
                case MAX_USES_REACHED:
                case LOCAL_CHECK_FAIL:
                case CHECK_FAIL:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_error_title);
                case CANCELLED:
                default:
                    return "";
            }
        }

        /**
         * Each failure gets its own text, except LOCAL_CHECK_FAIL and CHECK_FAIL, which share the
         * check-failed text. CANCELLED has a text here, although its title above is empty.
         */
        public static String getPromoCodeDialogTextForResultCode(ResultCode resultCode) {
            switch (resultCode) {
                case VALID:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_success_text);
                case EMPTY_CODE:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_error_empty_code_text);
                case INVALID:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_error_invalid_code_text);
                case ALREADY_USED:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_error_code_used_text);
                case PROMO_OVER:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_error_promo_over_text);
                case MAX_USES_REACHED:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_error_max_uses_reached);
                case LOCAL_CHECK_FAIL:
                case CHECK_FAIL:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_error_check_failed_text);
                case CANCELLED:
                    return ResourceProvider.INSTANCE.getString(com.talrator.mysdk.core.R.string.my_label_promocode_dialog_cancel_text);
                default:
                    return "";
            }
        }

    }

    // TEXT VALIDATION

    public static class TextValidation {

        private TextValidation() {
        }

        /**
         * A new validator is made per call, and the callback fires once its result arrives. The
         * validator's codes are then mapped to the public codes: VALID stays VALID, NOT_VALID
         * becomes INVALID, and any other code becomes CHECK_FAILED.
         */
        public static void validateText(String text, final TextValidationCallback callback) {
            WordValidatorImpl wordValidator = new WordValidatorImpl();
            wordValidator.validateWord(text, new WordValidationCallback() {
                @Override
                public void onValidationResult(final WordValidationResult result) {
                    TextValidationResult.ResultCode resultCode;
                    // Codes are matched by their numeric getCode values rather than by enum
                    // identity, so any result that carries the same number counts as a match.
                    if (result.getResultCode().getCode() == WordValidationResult.ResultCode.VALID.getCode()) {
                        resultCode = TextValidationResult.ResultCode.VALID;
                    } else if (result.getResultCode().getCode() == WordValidationResult.ResultCode.NOT_VALID.getCode()) {
                        resultCode = TextValidationResult.ResultCode.INVALID;
                    } else {
                        resultCode = TextValidationResult.ResultCode.CHECK_FAILED;
                    }

                    // The word comes from the validator's result and not from the text argument,
                    // so the callback reports exactly what was checked.
                    final TextValidationResult textValidationResult = new TextValidationResult(resultCode, result.getWord());
                    MainActivityExecutor.INSTANCE.executeInMainActivity(new MainActivityExecutor.Task() {
                        @Override
                        public void execute(Activity activity) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onTextValidation(textValidationResult);
                                }
                            });
                        }
                    });
                }
            });
        }


    }

    // SOCIAL MEDIA

    public static class Social {

        private Social() {
        }

        /**
         * The string is parsed with Uri.parse, so it must be a URI form the sharer can resolve. A
         * new sharer is made on every call.
         */
        public static void shareTextAndPicture(String text, String imageUrl) {
            DefaultPictureSharer sharer = new DefaultPictureSharer();
            sharer.sharePicture(Uri.parse(imageUrl), text);
        }

        public static void shareTextAndPicture(String text, Bitmap image) {
            DefaultPictureSharer sharer = new DefaultPictureSharer();
            sharer.sharePicture(image, text);
        }

    }

    public static class PrivacyPolicy {

        private PrivacyPolicy() {
        }

        public static void registerPostPrivacyPolicyProcessListener(PostPrivacyPolicyProcessListener listener) {
            com.talrator.mysdk.core.app.PrivacyPolicy.registerPostPrivacyPolicyProcessListener(listener);
        }

        /**
         * Builds the policy dialog on the UI thread, using the activity supplied by the executor.
         * Refusing the policy exits the app; accepting only dismisses the dialog.
         */
        public static void showPrivacyPolicyDialog() {
            MainActivityExecutor.INSTANCE.executeInMainActivity(new MainActivityExecutor.Task() {
                @Override
                public void execute(final Activity activity) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            com.talrator.mysdk.core.app.PrivacyPolicy privacyPolicy = new com.talrator.mysdk.core.app.PrivacyPolicy(new com.talrator.mysdk.core.app.PrivacyPolicy.ResultListener() {
                                @Override
                                public void onAccepted() {

                                }

                                @Override
                                public void onRefused() {
                                    App.exitApp();
                                }
                            });

                            privacyPolicy.showPrivacyPolicyDialog(activity);
                        }
                    });
                }
            });

        }
    }

    public static class CustomerSupport {

        private CustomerSupport() {
        }

        public static boolean isCustomerSupportAllowed() {
            // The default is cast to Boolean, so Config.CUSTOMER_SUPPORT_ALLOWED.defValue() must
            // be a Boolean or this throws ClassCastException.
            return Settings.INSTANCE.getPrefs().getBoolean(Config.CUSTOMER_SUPPORT_ALLOWED.key(), (Boolean) Config.CUSTOMER_SUPPORT_ALLOWED.defValue());
        }

        public static String getCustomerSupportText() {
            // The app id is put into the format placeholders of the support info string. R here is
            // this package's resource class, not the core R used elsewhere in this class.
            return String.format(ResourceProvider.INSTANCE.getString(R.string.my_customer_support_info), Settings.INSTANCE.getPrefs().getString(Config.APP_ID.key(), "" + Config.APP_ID.defValue()));
        }

        public static void showCustomerSupporDialog() {
            MainActivityExecutor.INSTANCE.executeInMainActivity(new MainActivityExecutor.Task() {
                @Override
                public void execute(Activity activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog uses the foreground activity held by
                            // ForegroundActivityHolder, not the activity passed to execute, and
                            // the two are not checked to be the same.
                            CustomerSupportDialog dialog = new CustomerSupportDialog(ForegroundActivityHolder.INSTANCE.getActivity());
                            dialog.show();
                        }
                    });

                }
            });
        }

    }

    public static class GameEvents {

        private GameEvents() {
        }

        /**
         * Pause notification from Game to SDK.
         */
        public static void onGamePaused() {
            // The pause notice is only logged under the MySDK_Common tag; no other SDK state
            // changes.
            log.i("MySDK_Common", "Pause notification received.");
        }
    }


}
