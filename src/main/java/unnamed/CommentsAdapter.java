/*
 * Every list call branches on kind, so one instance serves only one of the two roles for its whole
 * life. Kind 0 reads its rows live from the activity's displayedComments, while kind 1 reads its
 * own items vector. Rows are recycled through convertView, so each bind sets every colour,
 * padding, visibility and listener again rather than trusting what the reused row holds. The
 * activity's scrollPosition is read and then cleared during binding, which couples this adapter to
 * that screen's scroll request.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.inoreader.InoReaderApp;
import com.obroto.inoreader.R;
import com.obroto.inoreader.activities.CommentsActivity;
import com.obroto.inoreader.inotypes.InoArticleComment;

import java.util.Vector;

/**
 * The list adapter of two screens; kind picks the role. 0: the comments of CommentsActivity
 * (its displayedComments, roots each followed by their replies); the row at the activity's
 * scrollPosition blinks once (MultiTaskRunnable 16), a long press offers to copy the text
 * (LongClickListener 2) and Reply opens the comment dialog for that comment. 1: the streams a
 * widget can show in WidgetConfigActivity (items, ArticleState: link is the title, label the
 * stream id), drawn with the static inflater the activity sets.
 */
public final class CommentsAdapter extends BaseAdapter {
    /**
     * Static and shared by all instances; it must be assigned before the first kind-1 row is
     * drawn, since kind-1 rows are inflated only through it.
     */
    public static LayoutInflater inflater;
    public final int kind;
    public final Object activity;
    /**
     * Used only by kind 1; kind 0 never reads this vector.
     */
    public Vector items = new Vector();

    public CommentsAdapter(int kind, CommentsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Kind 1 has no activity, which holds up because every cast of activity sits on a kind-0 path.
     */
    public CommentsAdapter() {
        this.kind = 1;
        this.activity = null;
    }

    @Override
    public final int getCount() {
        if (kind == 0) {
            // The count follows the activity's list directly, so a change there shows once the
            // list is told its data changed.
            return ((CommentsActivity) activity).displayedComments.size();
        }
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        if (kind == 0) {
            return ((CommentsActivity) activity).displayedComments.get(position);
        }
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so ids do not follow a comment when the list is reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (kind != 0) {
            View row = convertView != null ? convertView : inflater.inflate(R.layout.item_widget_config, parent, false);
            ArticleState item = (ArticleState) items.get(position);
            TextView title = (TextView) row.findViewById(R.id.widget_item_title);
            title.setText(item.link);
            title.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
            ImageView icon = (ImageView) row.findViewById(R.id.widget_item_icon);
            // Feeds show their icon; folders, tags and the reading list a tinted placeholder.
            if (item.label.startsWith("feed/")) {
                // A recycled row may still carry the placeholder tint, so feed icons clear it
                // before loading.
                icon.setColorFilter(null);
                InoReaderApp.appState.imageLoader.displaySubscriptionIcon(item, icon);
            } else {
                icon.setImageResource(R.drawable.default_article_image);
                icon.setColorFilter(ThemeColors.secondaryColors[ThemeColors.currentTheme].intValue());
            }
            return row;
        }

        CommentsActivity commentsActivity = (CommentsActivity) activity;
        View row = convertView != null ? convertView : LayoutInflater.from(commentsActivity).inflate(R.layout.item_comment, parent, false);
        final InoArticleComment comment = (InoArticleComment) commentsActivity.displayedComments.get(position);
        LinearLayout layout = (LinearLayout) row.findViewById(R.id.ll_comment);
        // For example, at density 2.0 a root is inset 24 px and a reply (commentRootId > 0) 96 px.
        float density = commentsActivity.getResources().getDisplayMetrics().density;
        // Replies are indented under their root.
        layout.setPadding((int) ((comment.commentRootId > 0 ? 48 : 12) * density), layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom());
        // A recycled row may still show the blink highlight set below, so the background is
        // cleared first.
        layout.setBackgroundColor(0);
        row.setTag(Integer.valueOf(position));

        ImageView pic = (ImageView) row.findViewById(R.id.comment_pic);
        TextView name = (TextView) row.findViewById(R.id.comment_name);
        TextView date = (TextView) row.findViewById(R.id.comment_date);
        TextView parentName = (TextView) row.findViewById(R.id.comment_parent);
        TextView body = (TextView) row.findViewById(R.id.comment_body);
        TextView reply = (TextView) row.findViewById(R.id.comment_reply);
        name.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        date.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        parentName.setTextColor(ThemeColors.mutedColors[ThemeColors.currentTheme]);
        body.setTextColor(ThemeColors.surfaceTextColors[ThemeColors.currentTheme]);
        reply.setTextColor(ThemeColors.linkColors[ThemeColors.currentTheme]);

        name.setText(comment.commentRealName);
        date.setText(commentsActivity.formatRelativeTime(comment.commentDate));
        // A direct reply to a root has parentId equal to rootId and shows no "@name"; only a reply
        // to a reply names whom it answers.
        if (comment.parentName != null && comment.parentName.length() > 0 && comment.commentParentId != comment.commentRootId) {
            parentName.setVisibility(View.VISIBLE);
            parentName.setText("@" + comment.parentName);
        } else {
            parentName.setVisibility(View.GONE);
        }
        // Deleted and thrice-flagged comments keep their place but show only a notice.
        if (comment.isDeleted == 1) {
            body.setText(commentsActivity.getString(R.string.social_deleted_comment));
            pic.setImageDrawable(null);
            reply.setVisibility(View.GONE);
        } else if (comment.commentFlagCount >= 3) {
            body.setText(commentsActivity.getString(R.string.social_flagged_comment));
            pic.setImageDrawable(null);
            reply.setVisibility(View.GONE);
        } else {
            body.setText(comment.commentBody);
            InoReaderApp.appState.imageLoader.displayImage(comment.commentPic, pic, 36);
            reply.setVisibility(View.VISIBLE);
            // The listener is rebuilt on each bind so a recycled row replies to the comment it now
            // shows, not the one it held before.
            reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ArticleShareAction().show(commentsActivity, comment.commentId, false, comment.commentPrivacy, comment.broadcastTeams);
                }
            });
        }
        // A new long-press listener is set on every bind, for deleted and flagged rows as well.
        row.setOnLongClickListener(new LongClickListener(2, this));

        // The comment asked for (a notification link) blinks once it is on screen.
        if (position == commentsActivity.scrollPosition) {
            // Cleared before the highlight so later binds of the same position, such as scrolling
            // back, do not blink again.
            commentsActivity.scrollPosition = -1;
            layout.setBackgroundColor(ThemeColors.hintColors[ThemeColors.currentTheme]);
            // The delayed task is handed the highlighted layout 250 ms after the bind.
            commentsActivity.listView.postDelayed(new MultiTaskRunnable(this, layout, 16, false), 250L);
        }
        return row;
    }
}
