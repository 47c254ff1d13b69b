/*
 * Shows the comments on a Shiur passed in the launching intent and loads them in the background
 * through CommentsClient. A registered user can add, reply to or edit a comment in a sliding
 * composer panel. The fields editComment and replyID carry the mode chosen by the menu or a list
 * button into handleSubmitClick. After a submit finishes in the background, the list is reloaded.
 * A user without a positive stored user ID gets a prompt to register instead of the composer.
 */
package com.belnotia.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.data.Comment;
import com.belnotia.mobile.data.CommentsClient;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.ui.CommentListAdapter;
import java.util.Arrays;
import java.util.stream.Collectors;

public class CommentsActivity extends Activity {

    private Shiur shiur;
    private TextView noCommentText;
    /**
     * Holds the last loaded result; null until loading succeeds. List buttons store indexes into
     * this array in their view tags.
     */
    private Comment[] comments;
    /**
     * When non-null, the next submit reuses this comment's ID so that it edits the comment.
     */
    private Comment editComment;
    private EditText textField;
    /**
     * 0 for a top-level comment; otherwise the ID of the comment being replied to, sent as
     * parentID.
     */
    private int replyID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // onStart and loadComments both read shiur, so the intent is expected to carry the
            // "shiur" extra.
            shiur = extras.getParcelable("shiur");
            this.setTitle(shiur.title);
        }

        ImageButton submitButton = (ImageButton) findViewById(R.id.submit_button);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubmitClick();
            }
        });

        textField = (EditText) findViewById(R.id.comment_field);

        noCommentText = (TextView) findViewById(R.id.no_comments_text);

        // Starts loading asynchronously; the list is filled when the task returns.
        loadComments();
    }

    @Override
    protected void onStart(){
        super.onStart();

        // Send a screen view.
        Tracker t = ((RCDApplication)getApplication()).getTracker();
        t.setScreenName(shiur.title + " (Comments)");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.comment_activity_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if(item.getItemId() == R.id.action_add){
            // Clears both mode fields so the composer posts a new top-level comment.
            editComment = null;
            replyID = 0;
            showAdd("");
        }
        else if(item.getItemId() == R.id.action_ask){
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "questions@app.example", null));
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Question from RCD App");
            startActivity(emailIntent);
        }
        else if(item.getItemId() == R.id.action_settings){
            final Intent intent = new Intent(this, RCDPreferenceActivity.class);
            startActivity(intent);
            // Settings returns the superclass result rather than true, after starting the
            // preferences screen.
            return super.onOptionsItemSelected(item);
        }
        else{
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void showAdd(String initText){
        // The user ID is the one LoginActivity writes to "userPrefs" after a successful login.
        // Only a positive value opens the composer.
        SharedPreferences settings = getSharedPreferences("userPrefs", MODE_PRIVATE);
        int userID = settings.getInt("rcd.userID", 0);
        if(userID > 0) {
            Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            LinearLayout composerLayout = (LinearLayout) findViewById(R.id.compose_screen);

            // initText is empty for a new comment or a reply, and holds the existing text for an
            // edit.
            textField.setText(initText);

            composerLayout.setVisibility(View.VISIBLE);
            // If the animation fails to load, the panel is still made visible, just without
            // sliding.
            if (slideUpAnim != null) {
                composerLayout.startAnimation(slideUpAnim);
            }
        }
        else{
            showRestrictionAlert();
        }
    }

    private void loadComments() {

        // onPostExecute runs on the UI thread, so it can set comments and update views. A null
        // result from the client ends up as the "unavailable" message.
        class CommentLoader extends AsyncTask<Integer, Void, Comment[]> {
            @Override  protected Comment[] doInBackground(Integer... shiurID) {
                return CommentsClient.getCommentsForShiur(shiurID[0]);
            }

            @Override protected void onPostExecute(Comment[] result) {
                comments = result;
                updateList();
            }
        }
        new CommentLoader().execute(shiur.ID);
    }

    /**
     * Three states: null shows "unavailable", an empty array shows "No comments yet", and
     * otherwise the list gets a fresh adapter.
     */
    private void updateList() {
        if(comments == null){
            noCommentText.setText("Comments currently unavailable");
            noCommentText.setVisibility(View.VISIBLE);
        }
        else if(comments.length == 0){
            noCommentText.setText("No comments yet");
            noCommentText.setVisibility(View.VISIBLE);
        }
        else{
            noCommentText.setVisibility(View.INVISIBLE);

            ListView listView = (ListView) findViewById(R.id.comment_list);
            listView.setAdapter(new CommentListAdapter(this, comments));
        }
    }

    private void handleSubmitClick(){
        //Hide keyboard
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the blank check, so an empty submit still hides it.
        imm.hideSoftInputFromWindow(textField .getWindowToken(), 0);

        CharSequence text = textField.getText();
        if(text == null || text.length() == 0){
            return; //Blank comments are ignored
        }

        final Comment comment = new Comment();
        comment.source = "Android";
        comment.shiurID = shiur.ID;
        SharedPreferences prefs = getSharedPreferences("userPrefs", MODE_PRIVATE);
        comment.userID = prefs.getInt("rcd.userID", 0);
        comment.text = text.toString();
        // Both the resource names and the shiur's mesechta are lowercased, and the match position
        // is made 1-based. For example, a match at index 0 gives 1, and no match gives -1 + 1 = 0.
        comment.mesechtaID = Arrays.stream(getResources().getStringArray(R.array.mesechta_names)).map(String::toLowerCase).collect(Collectors.toList()).indexOf(shiur.mesechta.toLowerCase()) + 1;
        comment.daf = shiur.daf;

        // Stays 0 for edits and new comments, because those paths reset replyID.
        comment.parentID = this.replyID;

        if(editComment != null){
            // New comments and replies leave ID at whatever Comment sets by default.
            comment.ID = editComment.ID;
        }

        class AddCommentTask extends AsyncTask<Comment, Void, Void> {

            @Override
            protected Void doInBackground(Comment... comments){
                // The result of addComment is not checked, so the list reloads after every
                // attempt.
                CommentsClient.addComment(comments[0]);
                return null;
            }

            @Override protected void onPostExecute(Void result) {
                loadComments();
            }
        }

        new AddCommentTask().execute(comment);

        // The composer closes right away rather than waiting for the upload.
        this.dismissComposer();
    }

    @Override
    public void onBackPressed(){
        LinearLayout composerLayout = (LinearLayout) findViewById(R.id.compose_screen);
        if(composerLayout.getVisibility() == View.VISIBLE){ //close composer instead of activity
            this.dismissComposer();
        }
        else { //use default handler
            super.onBackPressed();
        }
    }

    private void dismissComposer(){
        Animation slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        final LinearLayout composerLayout = (LinearLayout) findViewById(R.id.compose_screen);

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is hidden only when the slide ends, so it stays visible while it
                // animates out.
                composerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        if (slideDownAnim != null) {
            slideDownAnim.setAnimationListener(listener);
            composerLayout.startAnimation(slideDownAnim);
        }
        else{
            composerLayout.setVisibility(View.GONE);
        }
    }

    private void showRestrictionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Register for free to comment");
        // Register Now opens SignupActivity, and No Thanks just closes the dialog.
        builder.setPositiveButton("Register Now", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                final Intent intent = new Intent(CommentsActivity.this, SignupActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                 dialog.cancel();
            }
        });

        builder.show();
    }

    /* The view's tag holds the zero based index of the comment
       being replied to */
    public void replyClickHandler(View view){
        int index = (Integer)view.getTag();
        Comment comment = comments[index];

        editComment = null;
        // A reply posts under the tapped comment, and the composer opens empty.
        replyID = comment.ID;
        showAdd("");
    }

    public void editClickHandler(View view){
        // The tag holds the zero-based index into comments, as with reply.
        int index = (Integer)view.getTag();
        editComment = comments[index];

        replyID = 0;
        // The composer is prefilled with the existing text, and replyID is 0, so the submit sends
        // parentID 0.
        showAdd(editComment.text);
    }
}
