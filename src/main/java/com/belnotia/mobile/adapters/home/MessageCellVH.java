/*
 * Binds one message card in a home list: it shows the subject, rebuilds the card's body from the
 * message's HTML, and wires the reply and close buttons. handleContent first tears down the views
 * left by the previous bind, then parseMessageBody walks every paragraph of the parsed HTML. A
 * paragraph with recognised video links becomes one WebView player per link, and any other
 * paragraph becomes an HTML TextView. isVimeoLink decides which links count as video,
 * parseVimeoLink turns a page link into a player link, and getVideoHeight sizes each player at
 * half the usable screen width.
 */
package com.belnotia.mobile.adapters.home;

import android.app.Activity;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.HomeActivity;
import com.belnotia.mobile.data.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class MessageCellVH extends RecyclerView.ViewHolder {

    TextView title, date, reply;
    ImageView close;
    LinearLayout messageLayout;

    public static final String VIMEO_PLAYER_URL = "https://player.vimeo.com/video/";
    public static final String VIMEO_URL = "https://vimeo.com";

    public MessageCellVH(View itemView) {
        super(itemView);

        close = itemView.findViewById(R.id.message_close);
        title = itemView.findViewById(R.id.message_title);
        date = itemView.findViewById(R.id.message_date);
        reply = itemView.findViewById(R.id.message_reply);
        messageLayout = itemView.findViewById(R.id.message_layout);
    }

    public void handleContent(Activity context, Message message, HomeAdapter.ContentUpdatedListener listener){
        title.setText(message.subject);
        // The holder is reused for other messages, so views from the previous bind have to be
        // cleared or they would pile up under the new body; their video players are destroyed.
        List<WebView> players = new ArrayList<>();
        // The players are collected before removeAllViews because once removed they can no longer
        // be found through messageLayout.
        for (int i = 0; i < messageLayout.getChildCount(); i++) {
            if (messageLayout.getChildAt(i) instanceof WebView) {
                players.add((WebView) messageLayout.getChildAt(i));
            }
        }
        messageLayout.removeAllViews();
        for (WebView player : players) {
            player.destroy();
        }

        parseMessageBody(context, message.body);

        // The reply email's subject is the message subject with "RE: " in front, so "Schedule"
        // becomes "RE: Schedule", and its body is empty.
        reply.setOnClickListener(view -> HomeActivity.emailRCD(context, "RE: "+message.subject, ""));
        // Close only notifies the listener; this holder does not hide or remove itself.
        close.setOnClickListener(view -> listener.contentUpdated());
    }

    private void parseMessageBody(Activity context, String body){
        // Jsoup wraps the fragment in a full document, so the "body" selection normally yields a
        // single element and the outer loop runs once.
        Document doc = Jsoup.parse(body);
        Elements bodies = doc.select("body");

        for (Element messageBody : bodies) {
            // Paragraphs are found at any depth, and text that sits outside a p element is never
            // shown.
            Elements paragraphs = messageBody.select("p");
            for(Element cellContent : paragraphs) {
                if(!cellContent.select("a").isEmpty()){
                    // Once a paragraph yields a player, its text is dropped; a paragraph whose
                    // links are all ordinary is rendered whole as text, links included.
                    boolean isAdded = false;
                    for(Element thisContent : cellContent.select("a")){
                        if(isVimeoLink(thisContent)){
                            String vimeoLink = parseVimeoLink(thisContent.attr("href"));
                            messageLayout.addView(getMessageWebView(context, vimeoLink));
                            isAdded = true;
                        }
                    }
                    if(!isAdded)
                        messageLayout.addView(getMessageTextView(context, cellContent.toString()));
                }else {
                    // Paragraphs with no links are shown only if they have non-blank text, so "<p>
                    // </p>" adds nothing.
                    if(cellContent.hasText() && !cellContent.text().trim().equals(""))
                        messageLayout.addView(getMessageTextView(context, cellContent.toString()));
                }
            }
        }
    }

    private boolean isVimeoLink(Element element){
        // A missing or empty href is never treated as video.
        if(element.hasAttr("href") && !element.attr("href").equals("")){
            String href = element.attr("href");

            if(href.startsWith("https://belnotia.veltadex.net/player/video"))
                return true; // this is already a player URL, don't parse

            // Both the player form and the page form of the link qualify, except links under the
            // account's own page prefix.
            return (href.startsWith(VIMEO_PLAYER_URL) || href.startsWith(VIMEO_URL))
                    && !href.startsWith("https://vimeo.com/belnotia"); // this is the belnotia account, don't parse
        }

        return false;
    }

    /**
     * Only page links are rewritten: a link ending in "/12345" splits on "/" and its last piece,
     * 12345, is appended to VIMEO_PLAYER_URL. String.split drops trailing empty pieces, so a
     * trailing slash still gives 12345; player links pass through unchanged.
     */
    private String parseVimeoLink(String link){
        if(link.startsWith(VIMEO_URL)) {
            List<String> pieces = Arrays.asList(link.split("/"));
            link = VIMEO_PLAYER_URL + pieces.get(pieces.size() - 1);
        }

        return link;
    }

    private TextView getMessageTextView(Context context, String html){
        TextView messageBody = new TextView(context);

        // The paragraph's outer HTML is rendered in compact mode, and LinkMovementMethod makes its
        // links tappable.
        messageBody.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT));
        messageBody.setMovementMethod(LinkMovementMethod.getInstance());

        return messageBody;
    }

    private WebView getMessageWebView(Activity context, String url){
        WebView webView = new WebView(context);

        // The player fills the width, is as tall as getVideoHeight returns, and has 15dp above and
        // below it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getVideoHeight(context));
        params.setMargins(0, dpToPx(context, 15),  0, dpToPx(context, 15));
        webView.setLayoutParams(params);

        // JavaScript is needed by the embedded player page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // With a plain WebViewClient set, links the page navigates to load inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(true);
        // Loading starts as soon as the view is built, before it is attached to the layout.
        webView.loadUrl(url);

        return webView;
    }

    private int dpToPx(Context context, int dp) {
        // The result is truncated to an int, so 15dp at density 2.0 gives 30px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private int getVideoHeight(Activity context){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels - dpToPx(context, 22); // screen width minus 22dp of horizontal margin
        // For example, on a 1080px-wide screen at density 3, 22dp is 66px, which leaves 1014px, so
        // the player is 507px tall, a 2:1 frame.
        return (int)(deviceWidth * 0.5);
    }
}
