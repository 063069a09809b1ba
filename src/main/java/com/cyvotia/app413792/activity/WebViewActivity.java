/*
 * Shows a single feed entry, found by the "url" and "entry_url" intent extras. It hands off to an
 * external viewer for YouTube watch links and to MapViewActivity for entries that have a location
 * but no content. Otherwise it builds an HTML page (stylesheet, module snippets, themed header,
 * media buttons, linkified content) and loads it into a WebView. RoutingWebViewClient receives
 * taps on the page's custom-scheme links. Entries with audio get a player bar that slides down and
 * whose seek bar is driven by handleMessage. Any exception during setup, or a missing entry, sends
 * the user back to MainActivity.
 */
package com.cyvotia.app413792.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app413792.AppContainer;
import com.cyvotia.app413792.R;
import com.cyvotia.app413792.config.ModuleInfo;
import com.cyvotia.app413792.error.ErrorReporter;
import com.cyvotia.app413792.feed.FeedDefaults;
import com.cyvotia.app413792.feed.components.Entity;
import com.cyvotia.app413792.feed.components.Feed;
import com.cyvotia.app413792.log.LoggerModule;
import com.cyvotia.app413792.media.audio.AudioPlayer;
import com.cyvotia.app413792.social.SocializeActionBarFactory;
import com.cyvotia.app413792.util.DateFormats;
import com.cyvotia.app413792.util.DialogUtils;
import com.cyvotia.app413792.util.StreamUtils;
import com.cyvotia.app413792.util.StringUtils;
import com.cyvotia.app413792.web.IntentUtils;
import com.cyvotia.app413792.web.RoutingWebViewClient;

import java.io.IOException;
import java.io.InputStream;

public class WebViewActivity extends BaseActivity {
    private String url;
    private String entryUrl;
    /**
     * Stays null if there is no feed url or the lookup finds nothing; onCreateOptionsMenu checks
     * for that case.
     */
    Entity entry;
    private WebView webView;
    private IntentUtils intentUtils;
    private final FeedDefaults feedDefaults = new FeedDefaults();
    
    /**
     * AdReadyListener reads this when the ad completes, so it must be set before attachAd is
     * called. onDestroy detaches and destroys it.
     */
    View adView;
    
    /**
     * audioBarShown makes showAudioBar and hideAudioBar act only on a real change.
     * AudioPauseClickListener also checks it before pausing.
     */
    boolean audioBarShown = false;
    boolean audioSeekBarTracking = false;
    AudioPlayer audioPlayer;
    /**
     * Null until startAudio runs, which is why handleMessage checks it before every update.
     */
    SeekBar audioSeekBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declared outside the inner try so that its finally block can close the asset stream.
        InputStream is = null;
        
        try {     
            // These reads sit inside the outer try, so a missing extras bundle throws and ends in
            // returnToMain.
            url = getIntent().getExtras().getString("url");
            entryUrl = getIntent().getExtras().getString("entry_url");
    
            // The container and action module are created for this activity before the action-bar
            // view is built around feed_web_view and set as the content.
            AppContainer.getInstance().create(this);
            AppContainer.getInstance().getActionModule().create(this);
            setContentView(new SocializeActionBarFactory().createActionBarView(this, R.layout.feed_web_view, entryUrl));
    
            webView = (WebView) this.findViewById(R.id.feed_entry_webview);
            intentUtils = new IntentUtils();
    
            WebSettings webSettings = webView.getSettings();
            // JavaScript is enabled, so the module JS snippets appended to the page can run.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);            
            
            LoggerModule.getLogger().info("Loading entry for URL " + entryUrl);
            
            if(url != null) {
            
                // feed is used without a null check. If the repository has no feed for url,
                // getUrl() throws and the outer catch returns to MainActivity.
                Feed feed = AppContainer.getInstance().getFeedDataModule().getFeedRepository().findFeed(url);
                entry = AppContainer.getInstance().getFeedDataModule().getFeedRepository().findEntity(feed.getUrl(), entryUrl);
                
                if (entry != null) {
                    final Entity selectedEntry = entry;
                    
                    // showContent starts as true, and each hand-off below clears it, so only one
                    // of viewer, map or page is used. The YouTube check comes first, and the map
                    // check also requires showContent.
                    boolean showContent = true;
                    
                    // Case-insensitive substring test for the YouTube watch form, including its
                    // http scheme and www host. Links to other sites fall through to the map or
                    // page branches.
                    if (!StringUtils.isBlankOrNullText(selectedEntry.getLink())
                            && selectedEntry.getLink().toLowerCase().contains("http://www.youtube.com/watch")) {
                        
                        showContent = false;
                        
                        // With request code 9000, onActivityResult finishes this activity once the
                        // viewer returns.
                        Intent i = IntentUtils.buildViewIntent(this, selectedEntry.getLink()); 
                        if(i != null)
                            startActivityForResult(i, 9000);
                    }
                    
                    // The map is opened directly only for entries with a latitude and no content.
                    // An entry that has both gets the page, with a map button in it.
                    if(showContent && !StringUtils.isBlankOrNullText(selectedEntry.getGeoPointLat())
                        && StringUtils.isBlankOrNullText(selectedEntry.getContent()))
                    {
                        showContent = false;
                        
                        Intent i = new Intent(this, MapViewActivity.class);
                        i.putExtra("lat", selectedEntry.getGeoPointLat());
                        i.putExtra("long", selectedEntry.getGeoPointLong());
                        i.putExtra("caption", selectedEntry.getTitle());
                        
                        startActivityForResult(i, 9000);
                    }
                    
                    if(showContent) {
                        
                        // The audio player is set up as soon as the entry has a playable audio
                        // URL. This happens before the page is built, and it happens whether or
                        // not the page loads.
                        if(!StringUtils.isBlankOrNullText(entry.getPlayableAudioUrl())) {
                            startAudio(entryUrl);                    
                        }
                        
                        StringBuilder body = new StringBuilder();
                        body.append("<style>");
                        // The theme colour is written into CSS rules for the title, author and
                        // date paragraphs that are added below.
                        body.append("#cyvotia-header-title {font-size:16pt;color:").append(AppContainer.getInstance().getConfigModule().getAppConfig().getTheme().getColorHex()).append("}");
                        body.append("#cyvotia-header-author {font-size:12pt;color:").append(AppContainer.getInstance().getConfigModule().getAppConfig().getTheme().getColorHex()).append("}");
                        body.append("#cyvotia-header-date {font-size:10pt;color:").append(AppContainer.getInstance().getConfigModule().getAppConfig().getTheme().getColorHex()).append("}");
                        body.append("</style>");
                        
                        if(!StringUtils.isBlankOrNullText(selectedEntry.getTitle())) {
                            // htmlEncode makes characters such as < and & in the title and author
                            // appear as text. The entry content, by contrast, is inserted as HTML.
                            body.append("<p id='cyvotia-header-title'>")
                                .append(TextUtils.htmlEncode(selectedEntry.getTitle()))
                                .append("</p>");
                        }
                        
                        if(!StringUtils.isBlankOrNullText(selectedEntry.getAuthorName())) {
                            body.append("<p id='cyvotia-header-author'>")
                                .append(TextUtils.htmlEncode(selectedEntry.getAuthorName()))
                                .append("</p>");
                        }
                        
                        // The publication date is optional; when it is present, it is formatted
                        // with the shared short date-time format.
                        if(selectedEntry.getPubdate() != null) {
                            body.append("<p id='cyvotia-header-date'>")
                                .append(DateFormats.shortDateTimeFormat.format(selectedEntry.getPubdate()))
                                .append("</p>");
                        }
                        
                        if(!StringUtils.isBlankOrNullText(selectedEntry.getPlayableAudioUrl())) {
                            // Tapping one of these custom-scheme links is a navigation. That
                            // navigation is passed to the RoutingWebViewClient set below, together
                            // with its audio, video and map callbacks.
                            body.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>")
                                .append(getString(R.string.button_audio))
                                .append("</span></a>");
                        }
                        
                        if(!StringUtils.isBlankOrNullText(selectedEntry.getPlayableVideoUrl())) {
                            body.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>")
                                .append(getString(R.string.button_video))
                                .append("</span></a>");
                        }
                        
                        if(!StringUtils.isBlankOrNullText(selectedEntry.getGeoPointLat())) {
                            body.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>")
                                .append(getString(R.string.button_map))
                                .append("</span></a>");
                        }
                        
                        // Null content is treated as empty, so the parsing below always has a
                        // string to work on.
                        String entryContent = selectedEntry.getContent() != null ? selectedEntry.getContent() : "";
                        // Newlines become spaces before parsing; for example, "a\nb" becomes "a
                        // b".
                        entryContent = entryContent.replaceAll("\n", " ");
                        
                        Spanned sp = Html.fromHtml(entryContent);
                        
                        SpannableString spannableString = new SpannableString(sp);
                        
                        // Linkify adds email and web links to the parsed Spanned text. The HTML is
                        // regenerated with Html.toHtml only if at least one link was added;
                        // otherwise the original markup is kept exactly as it was.
                        if(Linkify.addLinks(spannableString, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS)) {
                            entryContent = Html.toHtml(spannableString);
                        }
                        
                        body.append(entryContent);
                        
                        StringBuilder page = new StringBuilder();
                        
                        try {
                            
                            is = WebViewActivity.this.getAssets().open("main.css");
                            // The asset main.css is read as UTF-8 and wrapped in a style tag,
                            // which makes it the first part of the page.
                            String content = StreamUtils.readString(is, "UTF-8");
                            
                            page.append("<style>").append(content).append("</style>");
                            
                            final WebViewAudioActionCallback audioCallback = new WebViewAudioActionCallback(WebViewActivity.this);                
                            final VideoOpenAction videoCallback = new VideoOpenAction(WebViewActivity.this, WebViewActivity.this, selectedEntry);
                            final MapOpenAction mapCallback = new MapOpenAction(WebViewActivity.this, WebViewActivity.this, selectedEntry);
                            
                            final WebViewLinkActionCallback urlCallback = new WebViewLinkActionCallback(this);
                            
                            // The client is set inside this try, so an IOException while reading
                            // main.css leaves the WebView without routing callbacks, although the
                            // page still loads.
                            RoutingWebViewClient client = new RoutingWebViewClient(audioCallback, videoCallback, mapCallback, urlCallback);
                            
                            webView.setWebViewClient(client);
                            
                        } catch (IOException e) {
                            ErrorReporter.report(e);
                        } finally {
                            // The stream is closed whether or not reading succeeded, and a failure
                            // to close is only reported.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    ErrorReporter.report(e);
                                }
                            }
                        }
                        
                        // Module snippets are looked up by the feed url. They go after main.css
                        // and before the body, and the header style block in the body comes after
                        // them.
                        ModuleInfo moduleInfo = AppContainer.getInstance().getConfigModule().getAppConfig().getModules().get(url);
                        if (moduleInfo != null) {
                            if (!StringUtils.isBlank(moduleInfo.getCssSnippet())) {
                               page.append(moduleInfo.getCssSnippet());
                            }
                            if (!StringUtils.isBlank(moduleInfo.getJsSnippet())) {
                               page.append(moduleInfo.getJsSnippet());
                            }
                        }
                        
                        page.append(body.toString());
                        
                        final LinearLayout adMarker = (LinearLayout) this.findViewById(R.id.web_ad_marker);
                        
                        // The ad view is created now, but AdReadyListener adds it to adMarker only
                        // when the ad is ready.
                        if(AppContainer.getInstance().getAdsModule().isEnabled()){
    
                            adView = AppContainer.getInstance().getAdsModule().createView(this, adMarker);
                            AdReadyListener listener = new AdReadyListener(this, adMarker);                       
    
                            AppContainer.getInstance().getAdsModule().attachAd(adView, listener);
                        }                
                        
                        // The feed's base URL is used to resolve relative links and images in the
                        // entry content.
                        webView.loadDataWithBaseURL(feed.getBaseUrl(), page.toString(), "text/html", "utf-8", null);
                    }
                }
                else {
                    // Reached when no entry matches entry_url; the user goes back to MainActivity.
                    returnToMain();
                }
            }
            else {
                returnToMain();
            }
        }
        catch(Exception e) {
            ErrorReporter.report(e);                        
            
            returnToMain();
        }
    }
    
    @Override
    public void onBackPressed() {
        // Without a "section" extra, back opens a new MainActivity and finishes this one. With a
        // section, normal back-stack handling applies.
        if(StringUtils.isBlank(getIntent().getExtras().getString("section")))
            returnToMain();
        else
            super.onBackPressed(); 
    }

    /**
     * Starts MainActivity with no animation and finishes this activity. Every failure path in
     * onCreate uses it.
     */
    private final void returnToMain() {
        Intent back = new Intent(this, MainActivity.class);
        back.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0,0);
        startActivity(back);
        
        finish();
    }
    
    /**
     * Requires audioPlayer from startAudio. Only a call made while the bar is hidden brings the
     * bar forward, slides it down and starts progress tracking.
     */
    final void showAudioBar() {
        final View playerView = findViewById(R.id.audio_player);
        
        if(!audioBarShown) {
            
            playerView.getParent().bringChildToFront(playerView);
            
            playerView.setVisibility(View.VISIBLE);
            
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
            slideDown.setFillAfter(true);
            playerView.startAnimation(slideDown);
            audioBarShown = true;
            
            audioPlayer.startProgressTracking();
        }
    }
    
    final void hideAudioBar() {
        if(audioBarShown) {
            View playerView = findViewById(R.id.audio_player);
            
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            // AudioBarHideListener receives the view when the slide-up ends. audioBarShown is
            // cleared at once, so a repeat call during the animation does nothing.
            slideUp.setAnimationListener(new AudioBarHideListener(this, playerView));           
            slideUp.setFillAfter(true);
            playerView.startAnimation(slideUp);
            
            audioBarShown = false;
            
            audioPlayer.stopProgressTracking();
        }            
    }
    
    /**
     * Creates the player, shows only the spinner until playback state arrives, and wires up the
     * seek bar and the play, pause and close buttons. Any exception is reported and makes the
     * method return false. entry must be non-null here because its title and audio URL are read.
     */
    private final boolean startAudio(String entryLink) {
        
        boolean result = true;
        try {
            audioPlayer = new AudioPlayer();
            
            View playerView = findViewById(R.id.audio_player);
            
            ImageView playView = (ImageView) playerView.findViewById(R.id.audiobar_play);
            ImageView pauseView = (ImageView) playerView.findViewById(R.id.audiobar_pause);
            ImageView closeView = (ImageView)playerView.findViewById(R.id.audiobar_close);
            
            ProgressBar progressBar = (ProgressBar) playerView.findViewById(R.id.audiobar_spinner);
            
            audioSeekBar = (SeekBar) playerView.findViewById(R.id.audiobar_progress);
            
            // Showing only the spinner at first lets ShowAudioBarRunnable later switch to the
            // pause icon once the player reports that it is playing.
            progressBar.setVisibility(View.VISIBLE);
            playView.setVisibility(View.GONE);
            pauseView.setVisibility(View.GONE);
            
            AudioPlaybackCallback playbackCallback = new AudioPlaybackCallback(WebViewActivity.this, progressBar, playView, pauseView);
            
            // init receives the feed url, entry title, entry link and audio URL.
            // AudioPlaybackCallback receives the spinner and both icons so it can update them.
            audioPlayer.init(this, url, entry.getTitle(), entryLink, entry.getPlayableAudioUrl(), playbackCallback);
            
            audioSeekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(WebViewActivity.this));
            
            playView.setOnClickListener(new AudioBarPlayClickListener(WebViewActivity.this));                
            pauseView.setOnClickListener(new AudioPauseClickListener(WebViewActivity.this));
            closeView.setOnClickListener(new AudioBarCloseClickListener(WebViewActivity.this));        
        }
        catch(Exception e) {
            ErrorReporter.report(e);
            
            result = false;
        }
        return result;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        MenuInflater inflate = getMenuInflater();
       
        inflate.inflate(R.menu.entry_context_menu, menu);
        
        // The first two menu items are disabled when there is no entry or the entry has no link.
        if(entry == null || StringUtils.isBlankOrNullText(entry.getLink())) {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);            
        }
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        
        boolean result = true;
        
        switch (item.getItemId()) {
            case R.id.mnu_share:
                
                // This local url hides the field; it holds the configured host, which is passed as
                // the third share_content argument.
                String url =
                    AppContainer.getInstance().getConfigModule().getAppConfig().getCyvotiaHost();
                
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TITLE,
                    getString(R.string.share_title));
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                    getString(R.string.share_content, entry.getTitle(), entry.getUrl(), url));
                intent.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
                startActivity(Intent.createChooser(intent, "Share"));
                
                break;
            case R.id.mnu_link:
                
                // When openUrl returns false, an error dialog shows the URL and the selection is
                // reported as not handled.
                if (!IntentUtils.openUrl(this, entry.getUrl())) {
                    DialogUtils.showErrorDialog(this,
                        getString(R.string.url_link_error_message) + ": " + entry.getUrl());
                    result = false;
                }
                
                break;
            default :
                result = false;
                break;
        }
        
        return result;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code 9000 is used by both the external viewer and the map hand-offs. Nothing was
        // loaded into the WebView in those cases, so this activity finishes when either one
        // returns.
        if(requestCode == 9000) {
            finish();
        }        
    }
    
    @Override
    protected void onDestroy() {
        // hideAudioBar runs before audioPlayer is cleared, because a bar that is shown needs the
        // player to stop progress tracking.
        hideAudioBar();
        
        if (audioPlayer != null) {
            audioPlayer.stop();
            
            audioPlayer = null;
        }
        
        if (webView != null) {
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        
        if (adView != null) {
            // The ad view has no parent while its ad is not ready yet.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // destroy() is called only when the ad view is a WebView; other kinds of view are just
            // detached.
            if (adView instanceof WebView) {
                ((WebView)adView).destroy();
            }
            adView = null;
        }
        
        super.onDestroy();
        
    }
    
    @Override
    protected final void handleMessage(Message message) {
        // Both cases read the "progress" int from the message data: 10001 sets the primary
        // position and 10002 the secondary one. Both are ignored until startAudio has set
        // audioSeekBar.
        switch(message.what) {        
            case 10001:
                if(audioSeekBar != null) {
                
                    int pos = message.getData().getInt("progress");
                    audioSeekBar.setProgress(pos);
                }                
                break;
            case 10002:
                
                LoggerModule.getLogger().info("Buffer update " + message.getData().getInt("progress"));
                
                if(audioSeekBar != null) {
                    int percent = message.getData().getInt("progress");
                    audioSeekBar.setSecondaryProgress(percent);
                }
                
                break;
        }
    }
}
