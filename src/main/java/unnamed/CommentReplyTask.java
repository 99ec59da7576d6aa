package unnamed;

/**
 * The task whose follow-up (ViewUpdateTask kind 9) asks the comments screen to reload and
 * highlight a comment; the follow-up reads only its owner, whose context sends the broadcast.
 */
public final class CommentReplyTask {
    public ArticlesFragment owner;
}
