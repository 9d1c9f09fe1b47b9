/*
 * Runs a two-language spoken translation screen, with one label and drop-down list for each
 * language, both filled from one sorted language list. Speech results enter through getSpeechText,
 * which uses isSelected1 to pick the spoken side and passes to setSpokenText. Partial text is
 * shown live, and final text is translated and then spoken through the host activity's speaker
 * object by checkconvrtedText and callAzureservice. When playback ends, switchSpeechInput reports
 * the next language to the activity through the globe callback. The host must implement the four
 * nested listener interfaces and be a MainActivity, and stoplitening, set in onPause and cleared
 * in onResume, stops listening from restarting while the fragment is paused.
 */
package app.valretra.com.valretra.Fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import app.valretra.com.valretra.Activity.MainActivity;
import app.valretra.com.valretra.R;
import app.valretra.com.valretra.Utils.GlobalUtils;
import app.valretra.com.valretra.Utils.Languages;
import app.valretra.com.valretra.Utils.VoiceSpeaker;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.microsoft.cognitiveservices.speechrecognition.DataRecognitionClient;
import com.microsoft.cognitiveservices.speechrecognition.ISpeechRecognitionServerEvents;
import com.microsoft.cognitiveservices.speechrecognition.MicrophoneRecognitionClient;
import com.microsoft.cognitiveservices.speechrecognition.RecognitionResult;
import com.microsoft.cognitiveservices.speechrecognition.RecognitionStatus;
import com.microsoft.cognitiveservices.speechrecognition.SpeechRecognitionMode;
import com.microsoft.cognitiveservices.speechrecognition.SpeechRecognitionServiceFactory;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * The TextWatcher and OnClickListener methods have empty bodies, and so does this class's own
 * gotresults. The screen updates shown here are driven by calls to getSpeechText and
 * setSpokenText.
 */
public class TranslateFragment extends BaseFragment implements View.OnClickListener, TextWatcher,Mylistener {


    /**
     * Set to OK by AzureSpeechToText when a final dictation message arrives. NotReceived is the
     * starting value of both fields of this type.
     */
    public enum FinalResponseStatus {
        NotReceived,
        OK,
        Timeout
    }

    public String[] popUpContents;

    public PopupWindow popupWindowDogs;

    private FABProgressCircle fabProgressCircle;
    /**
     * True from onPause until the next onResume. While it is true, createMicClient,
     * switchSpeechInput and startdefaultspeaking return without doing anything.
     */
    public boolean stoplitening = false;
    int m_waitSeconds = 0;

    ListView trlistView;
    LinearLayout trlayout;

    ListView deflistView;
    LinearLayout deflayout;

    ImageButton trdropbtn;
    ImageButton defdropbtn;
    /**
     * Cleared by setSpokenText on every result. While it is true, switchSpeechInput skips the
     * globe callback.
     */
    public boolean isGlobemoved;
    public boolean isglobeup;

    /**
     * True when the current speech is in the default language, so getSpeechText translates it into
     * translatorlngcode. Otherwise it is translated into defaultlngcode. Set by
     * startdefaultspeaking and set to true when the view is created.
     */
    private boolean isSelected1;

    DataRecognitionClient dataClient = null;
    MicrophoneRecognitionClient micClient = null;

    FinalResponseStatus isReceivedResponse = FinalResponseStatus.NotReceived;
    private SharedPreferences sharedPrefs;
    private ArrayAdapter<String> tradapter;

    private TextView translatedLanguge;
    private TextView defaultLanguge;
    /**
     * Both codes are cut with substring(0, 5) before use, so each must hold at least five
     * characters or a StringIndexOutOfBoundsException is thrown.
     */
    private String defaultlngcode;
    private String translatorlngcode;
    private TextView speaktext;
    private TextView speakothertext;
    private TextView error;
    private RelativeLayout layoutspeakTxt;
    private RelativeLayout layoutspeakothTxt;

    private Dialog dialog;
    private ViewAnimator animator;
    private RippleBackground rippleBackground;

    private RelativeLayout translateView;

    private AzureSpeechToText spObj;
    private AzureSpeechToText spObj2;
    private RelativeLayout defaultbackground;
    private RelativeLayout transaltorbackground;
    private LinearLayout seperator;
    private int REQ_CODE_SPEECH_INPUT=101;

    Handler speechhandler;
    UpdateGlobePositionListner updateglobeposcallback;
    stopfabcirclelistner stopfab;
    startVoiceRecorderListener startvoice;
    stopVoiceRecorderListener stopvoice;


    private String savedText="savedText";
    /**
     * Last recognised text, partial or final. checkconvrtedText translates this field, not its
     * argument.
     */
    private String previousText="";


    /**
     * Attached in createDialog. Closing the dialog restarts the ripple animation, if the dialog's
     * ripple view was found, and stops any VoiceSpeaker playback.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override public void onDismiss(DialogInterface dialogInterface) {
            if (rippleBackground != null) {
                rippleBackground.startRippleAnimation();
            }
            VoiceSpeaker.stop();
        }
    };

    @Override
    public void gotresults(String speechText, boolean isSpeechOver, String translatedLng, String defaultLng,String defaultLanguage,String translatedLanguage) {

    }


    /**
     * Implemented by the host activity and cast in onAttach. uipdatePosition takes true when
     * speech input moves to the translated language and false when it returns to the default one.
     */
    public interface UpdateGlobePositionListner{
        void uipdatePosition(boolean moveUp);

    }

    public interface stopfabcirclelistner{
        void stopfabcircle();

    }

    public interface startVoiceRecorderListener{
        void startlistener(String locale);
    }

    public interface stopVoiceRecorderListener{
        void stoplistener();

    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The codes are read once here and are refreshed only when a language is picked from a
        // list, through setTranslatedLanguage or setDefaultLanguage.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        setName(getClass().getSimpleName());
        defaultlngcode=Languages.getInstance(getContext()).getLangCode();
        translatorlngcode=Languages.getInstance(getContext()).getTRLangCode();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setTitle("Translator");
        return inflater.inflate(R.layout.fragment_translator, container, false);
    }

    private void setViewsForClosedAds() {
        // Replaces the default title background's layout params with full width, wrap-content
        // height and zero margins on all four sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        defaultbackground.setLayoutParams(params);
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Built first because it needs the attached activity's window manager to size itself.
        createDialog();
        speechhandler=new Handler();
        speaktext=(TextView)view.findViewById(R.id.speakTxt);
        speakothertext=(TextView)view.findViewById(R.id.speakohtrTxt);
        defaultbackground=(RelativeLayout)view.findViewById(R.id.defaulttitlebackground);
        transaltorbackground=(RelativeLayout)view.findViewById(R.id.translatortitlebackground);
        seperator=(LinearLayout)view.findViewById(R.id.seperatorline);
        disablekeyboard(getContext());

        trlistView =(ListView) view.findViewById( R.id.translatedlanguagelist );
        trlayout = (LinearLayout) view.findViewById(R.id.translatorlanguagelayout);

        deflistView =(ListView) view.findViewById( R.id.defaultlanguagelist );
        deflayout = (LinearLayout) view.findViewById(R.id.defaultlanguagelayout);

        trdropbtn=(ImageButton)view.findViewById(R.id.imageButton1);
        defdropbtn=(ImageButton)view.findViewById(R.id.imageButton2);


        speakothertext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }


        });

        defaultLanguge=(TextView)view.findViewById(R.id.defaultlng);

        // Closes the translated-language list if it is open, then toggles the default list, so at
        // most one list is open at a time. The default label below repeats this logic.
        defdropbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(trlayout.getVisibility()==View.GONE){

                }
                else {
                    trlayout.setVisibility(View.GONE);
                }
                if(deflayout.getVisibility()==View.GONE){
                    deflayout.setVisibility(View.VISIBLE);
                }
                else {
                    deflayout.setVisibility(View.GONE);
                }

            }

        });

        // Mirror of the default drop button: closes the default list first, then toggles the
        // translated list. The translated label repeats this logic.
        trdropbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(deflayout.getVisibility()==View.GONE){

                }
                else {
                    deflayout.setVisibility(View.GONE);
                }
                if(trlayout.getVisibility()==View.GONE){
                    trlayout.setVisibility(View.VISIBLE);
                }
                else {
                    trlayout.setVisibility(View.GONE);
                }

            }
        });


        defaultLanguge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(trlayout.getVisibility()==View.GONE){

                }
                else {
                    trlayout.setVisibility(View.GONE);
                }

                if(deflayout.getVisibility()==View.GONE){
                    deflayout.setVisibility(View.VISIBLE);
                }
                else {
                    deflayout.setVisibility(View.GONE);
                }

            }
        });
        translatedLanguge=(TextView)view.findViewById(R.id.translatedlng);
        translatedLanguge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deflayout.getVisibility()==View.GONE){

                }
                else {
                    deflayout.setVisibility(View.GONE);
                }
                if(trlayout.getVisibility()==View.GONE){
                    trlayout.setVisibility(View.VISIBLE);
                }
                else {
                    trlayout.setVisibility(View.GONE);
                }

            }

        });

        defaultLanguge.setText(Languages.getInstance(getActivity()).getDefaultLanuage());
        translatedLanguge.setText(Languages.getInstance(getActivity()).getTRDefaultLanuage());


        // The screen starts on the default-language side.
        isSelected1 = true;


        // onAttach runs before this method, so the callback is already set here.
        updateglobeposcallback.uipdatePosition(false);

        // Must run after the list views are found above, because it sets the adapters on both of
        // them.
        setDarkTheme();


        trlistView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onItemClick(AdapterView<?> parent, final  View view,
                                    int position, long id) {
                // Both text views are cleared because the text they hold belongs to the previous
                // language pair.
                final String itemValue = (String) trlistView.getItemAtPosition( position );
                setTranslatedLanguage(itemValue);
                speaktext.setText("");
                speakothertext.setText("");
                trlayout.setVisibility(View.GONE);
            }

        });

        deflistView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onItemClick(AdapterView<?> parent, final  View view,
                                    int position, long id) {

                final String itemValue = (String) deflistView.getItemAtPosition( position );
                setDefaultLanguage(itemValue);
                speaktext.setText("");

                speakothertext.setText("");

                deflayout.setVisibility(View.GONE);

            }

        });

        ifDisableKeyboard(getContext());

        super.onViewCreated(view, savedInstanceState);



    }


    /**
     * The saved language is read back from Languages for both the label and the code, so the
     * stored value, not the list item, decides what is shown. The globe moves by -1 here and by +1
     * in setDefaultLanguage.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setTranslatedLanguage(String language){
        Languages.getInstance(getContext()).saveTR(language);
        translatedLanguge.setText(Languages.getInstance(getActivity()).getTRDefaultLanuage());
        translatorlngcode=Languages.getInstance(getContext()).getTRLangCode();


        ((MainActivity)getContext()).moveglobe(-1);

    }

    /**
     * Mirror of setTranslatedLanguage for the default side: saved with save instead of saveTR,
     * then the label and code are read back. getContext() must be a MainActivity or the cast
     * throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setDefaultLanguage(String language){
        Languages.getInstance(getContext()).save(language);
        defaultLanguge.setText(Languages.getInstance(getActivity()).getDefaultLanuage());
        defaultlngcode=Languages.getInstance(getContext()).getLangCode();
        ((MainActivity)getContext()).moveglobe(1);
    }





    /**
     * Returns every language containing "English" first, then all the rest, each group sorted in
     * natural String order. For example, French, English (US), German and English (UK) become
     * English (UK), English (US), French, German.
     */
    private ArrayList<String> setTTSSpinnerItems() {
        ArrayList<String> your_array_list = new ArrayList<>();
        ArrayList<String> engLangs = new ArrayList<>();
        ArrayList<String> otherLangs = new ArrayList<>();
        for (String s : Languages.getInstance(getContext()).getLanguages()) {
            if (s.contains("English")) {
                engLangs.add(s);
            } else {
                otherLangs.add(s);
            }
        }
        Collections.sort(engLangs);
        Collections.sort(otherLangs);
        your_array_list.addAll(engLangs);
        your_array_list.addAll(otherLangs);
        return your_array_list;
    }



    /**
     * isSelected1 decides the direction. On the default side, the target code is
     * translatorlngcode, the speaking label is the default one and the target label is the
     * translated one. Otherwise all three are swapped.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void getSpeechText( String speechText,boolean isSpeechOver){

        if(isSelected1){
            setSpokenText(speechText,isSpeechOver,translatorlngcode,defaultLanguge.getText().toString(),translatedLanguge.getText().toString());
        }
        else {
            setSpokenText(speechText,isSpeechOver,defaultlngcode,translatedLanguge.getText().toString(),defaultLanguge.getText().toString());
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // All four casts share one try block, so a host missing any one of the interfaces throws
        // with the same message.
        try {
            updateglobeposcallback = (UpdateGlobePositionListner) activity;
            stopfab= (stopfabcirclelistner) activity;
            startvoice= (startVoiceRecorderListener) activity;
            stopvoice= (stopVoiceRecorderListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateGlobePositionListner");
        }

    }

    /**
     * Does nothing while paused or once isGlobemoved is set. Otherwise it calls
     * uipdatePosition(false) when the next language matches the default label, and
     * uipdatePosition(true) for any other language.
     */
    public void switchSpeechInput(String langauge) {

        if (!stoplitening) {
            if (langauge.equals(defaultLanguge.getText())) {
                if (!isGlobemoved)
                updateglobeposcallback.uipdatePosition(false);
            } else {
                if (!isGlobemoved)
                updateglobeposcallback.uipdatePosition(true);

            }
        }
    }

    public void speakselectedLAnguage() {

        // The recogniser is stopped before anything is spoken.
        stopvoice.stoplistener();

        String spokentext="";
        String languagecode="";

        // On the default side, speakothertext is read only when speaktext also holds text. On the
        // translated side, speaktext is read. If the text or the code is left empty, nothing is
        // spoken and listening is not restarted.
        if(isSelected1){
    if(speaktext.getText().length()>0){
        spokentext = speakothertext.getText().toString();
        languagecode = defaultlngcode;
    }

}

else {

    spokentext = speaktext.getText().toString();
    languagecode = translatorlngcode;

}


        if(spokentext.length()>0 && languagecode.length()>0){

            try {

                MainActivity act = (MainActivity) getContext();
                // The first callback moves to the UI thread before it restarts listening on the
                // same side it read from. The second callback is empty, and the two checked
                // exceptions are only printed.
                act.getGlobalAzureSpeaker().callAzureTexttoVoive(spokentext, languagecode, new Runnable() {

                    @Override
                    public void run() {

                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if(isSelected1)
                                    startdefaultspeaking(defaultLanguge.getText().toString());
                                else
                                    startdefaultspeaking(translatedLanguge.getText().toString());
                            }


                        });
                    }

                }, new Runnable() {
                    @Override
                    public void run() {
                    }

                });
            } catch (ExecutionException e) {
                e.printStackTrace();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }

    }


    /**
     * Picks the side by comparing the language with the default label, records it in isSelected1,
     * and starts the recorder with the first five characters of that side's code. A
     * seven-character code therefore passes only its first five characters.
     */
    public void startdefaultspeaking(String langauge){
        if (!stoplitening) {
            if (langauge.equals(defaultLanguge.getText())) {
                isSelected1=true;
                startvoice.startlistener(defaultlngcode.substring(0, 5));
            } else {
                isSelected1=false;
                startvoice.startlistener(translatorlngcode.substring(0, 5));

            }
        }
    }

    /**
     * Translates previousText into the first five characters of translatedLng. A non-empty result
     * is shown and then spoken, and only then does the method return true. An empty result or a
     * caught exception leaves the screen unchanged and returns false.
     */
    public boolean checkconvrtedText(String translatedLng, String speaklanguage, String translatedlanguge) {
        boolean transaltedflag=false;
        try {

            MainActivity act = (MainActivity) getContext();

            String tarsnaltedText = act.getGlobalAzureSpeaker().callAzureTTT(previousText, translatedLng.substring(0,5));

            if (tarsnaltedText.length() > 0) {
                setTranslatedText(previousText, tarsnaltedText, speaklanguage, translatedlanguge);
                // Receives the full translatedLng, not the five-character prefix, along with the
                // target label, so that switchSpeechInput gets the target language when playback
                // ends.
                callAzureservice(tarsnaltedText, translatedLng, translatedlanguge);
                transaltedflag=true;

            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return transaltedflag;
    }

    public void callAzureservice(String textTobeSpoken, String langcode, final String nextlangauge) {
        try {

            MainActivity act = (MainActivity) getContext();
            // When playback completes, switchSpeechInput runs on the activity's UI thread. The
            // second Runnable is empty.
            act.getGlobalAzureSpeaker().callAzureTexttoVoive(textTobeSpoken, langcode, new Runnable() {
                @Override
                public void run() {

                    // The activity is the one held when speech began, as getActivity() is null once
                    // the fragment has detached before playback finishes.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            switchSpeechInput(nextlangauge);
                        }


                    });
                }

            }, new Runnable() {
                @Override
                public void run() {
                }

            });
        } catch (ExecutionException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    public void getReadyforSpeech(){

    }


    /**
     * speakothertext holds default-language text and speaktext holds translated-language text. The
     * target label alone decides which view receives the translation.
     */
    public void setTranslatedText(String defaulttext,String translatedtext,String speaklanguage,String translatedlanguge){

        if(translatedlanguge.equals(defaultLanguge.getText())){
            speakothertext.setText(translatedtext);
        }
        else {
            speaktext.setText(translatedtext);

        }

    }

    /**
     * Final text is stored in previousText, shown in the view for the speaking language, and then
     * translated. Partial text is only stored and shown. A partial value of exactly "error" clears
     * both views and hands input to the target language.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setSpokenText(String text,boolean isSpeechOver,String translatedLng,String speaklanguage,String translatedlanguge){
        isGlobemoved = false;

        if(isSpeechOver){
           previousText=text;
            String avaWord = "";
            String otherWords = "";
            if(speaklanguage.contains("English")){

                try {
                    // A limit of 2 splits "hello there friend" into "hello" and "there friend". A
                    // single word gives a one-element array, so words[1] throws, the exception is
                    // caught, and otherWords stays "".
                    String[] words = text.split(" ",2); //2 is the number of words you want
                    avaWord = words[0];
                    otherWords = words[1];
                } catch(ArrayIndexOutOfBoundsException ex)  {
                }
            }

            if(speaklanguage.equals(defaultLanguge.getText())){
                speakothertext.setText(previousText);
                checkconvrtedText(translatedLng, speaklanguage, translatedlanguge);

            }
            else {
                speaktext.setText(previousText);
                checkconvrtedText(translatedLng, speaklanguage, translatedlanguge);
            }


        }
        else {
            if(text.equals("error")){
                speakothertext.setText("");
                speaktext.setText("");
                switchSpeechInput(translatedlanguge);
            }
            else {
                previousText = text;
                if(speaklanguage.equals(defaultLanguge.getText())){
                    speakothertext.setText(previousText);
                }
                else {
                    speaktext.setText(previousText);

                }
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkAvaCmnd(String finalwordStr) {
        String avaWord = "";
        String command = "";
        String otherWords = "";
        try {
            String[] words = finalwordStr.split(" ",3);
            avaWord = words[0];
            command = words[1];
            otherWords = words[2];

        }

        catch(ArrayIndexOutOfBoundsException ex)  {

        }
    }


    private void disablekeyboard(Context context){

    }


    private void ifDisableKeyboard(Context context){

    }




    /***
     *Support in  dark theme
     */
    private void setDarkTheme() {
        // Both adapters wrap this same list instance. The dark branch also recolours the text
        // views, title bars and separator from colour strings in resources, which Color.parseColor
        // must be able to parse.
        List<String> list = setTTSSpinnerItems();

        // Reads the DARK_THEME flag from the preferences held by Languages, falling back to the
        // light layout when the flag is absent.
        if(Languages.getInstance(getContext()).getPreferences().getBoolean(GlobalUtils.DARK_THEME, false)){

            speaktext.setBackgroundColor(Color.parseColor(getContext().getResources().getString(R.string.bg_dark_theme)));
            speakothertext.setBackgroundColor(Color.parseColor(getContext().getResources().getString(R.string.bg_dark_theme)));
            speakothertext.setTextColor(Color.parseColor(getContext().getString(R.string.dark_theme_regular_text)));

            speaktext.setTextColor(Color.parseColor(getContext().getString(R.string.dark_theme_regular_text)));
            defaultbackground.setBackgroundColor(Color.parseColor(getContext().getString(R.string.dark_theme_darkest_shade)));
            transaltorbackground.setBackgroundColor(Color.parseColor(getContext().getString(R.string.dark_theme_darkest_shade)));
            seperator.setBackgroundColor(Color.parseColor(getContext().getString(R.string.dark_theme_darkest_shade)));
            getView().findViewById(R.id.mainbg).setBackgroundColor(Color.parseColor(getContext().getResources().getString(R.string.bg_dark_theme)));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.selectlistdark_item,android.R.id.text1,list) ;
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
                    R.layout.selectlistdark_item,android.R.id.text1,list) ;

            trlistView.setAdapter(adapter);
            deflistView.setAdapter(adapter2);

        }else{

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.selectlist_item,android.R.id.text1,list) ;
            ArrayAdapter<String> adapter2= new ArrayAdapter<String>(getActivity(),
                    R.layout.selectlist_item,android.R.id.text1,list) ;
            trlistView.setAdapter(adapter);
            deflistView.setAdapter(adapter2);

        }
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.

        inflater.inflate(R.menu.menu_word_pad, menu);

        // Both items are hidden as soon as the menu is inflated.
        MenuItem add = menu.findItem( R.id.add);
        add.setVisible(false);

        MenuItem clear = menu.findItem( R.id.clear);
        clear.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // On Lollipop and later, sends "mute close" with "translator" to the activity. The
            // item counts as handled at any API level, while other items return false and fall
            // through.
            case R.id.clear:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //check if Lower api system
                    ((MainActivity) getActivity()).respondToVoice("mute close", "translator");
                }
                return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets listening restart once the fragment is back in front.
        stoplitening=false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before stopping the fab, the recorder and the globe, so that callbacks arriving
        // after the pause cannot start listening again.
        stoplitening=true;
        stopfab.stopfabcircle();
        stopvoice.stoplistener();
        updateglobeposcallback.uipdatePosition(false);



    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();


    }


    /**
     * Dialog with wave animation
     */

    private void createDialog() {
        // The dialog is square, with each side equal to the screen width divided by 1.2. On a 1080
        // px wide screen that is 900 x 900. It cannot be cancelled and has no title.
        int screenWidth = getScreenWidth(getActivity().getWindowManager());
        dialog = new Dialog(getActivity());
        dialog.setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.view_alert_dialog);
        dialog.getWindow().setLayout((int) (screenWidth / 1.2), (int) (screenWidth / 1.2));
        animator = (ViewAnimator) dialog.findViewById(R.id.animator);
        rippleBackground = (RippleBackground) dialog.findViewById(R.id.content);
        error = (TextView) dialog.findViewById(R.id.error);

        dialog.setOnDismissListener(dismissListener);
    }

    /**
     * Fills a DisplayMetrics from the default display and returns its width in pixels.
     */
    public static final int getScreenWidth(WindowManager wm) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }


    public void writeOnEditText(String value) {
    }

    public String getEditText(){
        return "";
    }

    @Override
    public void onStop() {
        // Relies on onViewCreated having created the dialog, which is dismissed here before any
        // speech playback is stopped.
        dialog.dismiss();
        VoiceSpeaker.stop();
        super.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * The first call stores RanBefore = true with a synchronous commit and returns false, and
     * every later call returns true. The flag lives in the activity's own preferences, not in
     * sharedPrefs.
     */
    private boolean isFirstTime()
    {
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return ranBefore;
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }



    /**
     * Wraps the library's microphone client and forwards its events to listener.gotresults, with
     * true for final results and false for partial ones and errors. Being an inner class, it reads
     * the fragment's stoplitening and getActivity(). The expected call order is: construct,
     * setListneer, createMicClient, then startSpeaking.
     */
    public class AzureSpeechToText implements ISpeechRecognitionServerEvents {
        public String defaultLocale;
        public String trdefaultLocale;
        public String transaltedLanguge;
        public String speakdefaultLanguge;

        /**
         * These fields share names with the fragment's own fields but are separate copies for each
         * instance. The micClient used here is the inner one.
         */
        int m_waitSeconds = 0;
        Mylistener listener;

        MicrophoneRecognitionClient micClient = null;
        FinalResponseStatus isReceivedResponse = FinalResponseStatus.NotReceived;
        public Context mContext;


        public AzureSpeechToText(Context context,String lang){
            mContext=context;
            defaultLocale=lang;

        }

        /**
         * Ends and drops any earlier client before making a new one, so each instance runs at most
         * one microphone session. The client uses the first five characters of defaultLocale and
         * this object as its event handler. Nothing happens while the fragment is paused.
         */
        public void createMicClient(){
            if(!stoplitening){
                if (micClient != null) {
                    micClient.endMicAndRecognition();
                    micClient = null;

                }
                micClient = SpeechRecognitionServiceFactory.createMicrophoneClientWithIntent(
                        getActivity(),
                        getDefaultLocale().substring(0,5),
                        this,
                        getPrimaryKey(),
                        getLuisAppId(),
                        getLuisSubscriptionID());
            }
        }
        public void setListneer(Mylistener getListener){
            listener=getListener;
        }
        public String getPrimaryKey() {
            // Read from a string resource on each call, so it needs an attached activity.
            return getActivity().getString(R.string.azure_subscr_key);
        }

        private String getLuisAppId() {
            return "";
        }

        private String getLuisSubscriptionID() {
            return "";
        }

        private String getDefaultLocale() {
            return defaultLocale;
        }

        private String getTrDefaultLocale() {
            return trdefaultLocale;
        }





        /**
         * createMicClient must have built a client first, otherwise micClient is null here and the
         * call throws.
         */
        public void startSpeaking(){
            /**
             * startMicAndRecognition
             */

            micClient.startMicAndRecognition();

        }

        private SpeechRecognitionMode getMode()
        {
            // Fixed to LongDictation, so each mode test in the callbacks below treats responses as
            // dictation.
            return SpeechRecognitionMode.LongDictation;
        }

        @Override
        public void onFinalResponseReceived(final RecognitionResult response) {
            // EndOfDictation and DictationEndSilenceTimeout count as the end of dictation. They
            // only set the status to OK and forward nothing.
            boolean isFinalDicationMessage = getMode() == SpeechRecognitionMode.LongDictation &&
                    (response.RecognitionStatus == RecognitionStatus.EndOfDictation ||
                            response.RecognitionStatus == RecognitionStatus.DictationEndSilenceTimeout);
            if (null != micClient && (getMode() != SpeechRecognitionMode.ShortPhrase) && isFinalDicationMessage) {
            }

            if (isFinalDicationMessage) {
                isReceivedResponse = FinalResponseStatus.OK;
            }
            // Any other final response ends the microphone and forwards the first result's
            // DisplayText with true. An empty Results array forwards "error" with true instead.
            // Nothing is forwarded until setListneer has been called.
            if (!isFinalDicationMessage){
                if(listener!=null){
                    micClient.endMicAndRecognition();
                    if(response.Results.length>0){
                        listener.gotresults(response.Results[0].DisplayText,true,getTrDefaultLocale(),getDefaultLocale(),speakdefaultLanguge,transaltedLanguge);
                    }
                    else {
                        listener.gotresults("error",true,getTrDefaultLocale(),getDefaultLocale(),speakdefaultLanguge,transaltedLanguge);

                    }


                }
            }

        }

        @Override
        public void onIntentReceived(final String payload) {
            System.out.print(payload);

        }

        /**
         * called when a partial response is received
         *
         * @param response The partial response.
         */
        @Override
        public void onPartialResponseReceived(final String response) {
            System.out.print(response);
            // Only non-empty partial text is forwarded, with false, so the fragment treats it as
            // live text.
            if(listener!=null){
                if(response.length()>0){
                    listener.gotresults(response,false,getTrDefaultLocale(),getDefaultLocale(),speakdefaultLanguge,transaltedLanguge);

                }
            }
        }

        @Override
        public void onError(final int errorCode, final String response) {
            System.out.print(response);

            // Ends the microphone and forwards "error" with false, which setSpokenText handles by
            // clearing both views and switching input. listener is not null-checked here, so
            // setListneer must have been called.
            micClient.endMicAndRecognition();
            listener.gotresults("error",false,getTrDefaultLocale(),getDefaultLocale(),speakdefaultLanguge,transaltedLanguge);

        }

        @Override
        public void onAudioEvent(boolean recording) {
            // When the microphone stops recording, the recognition session is ended as well.
            if (!recording) {
                micClient.endMicAndRecognition();
            }


        }



    }


}
