package unnamed.librarycases;

import unnamed.*;

/**
 * Library code that R8 merged into unnamed.AppUtils2; kept here out of the build: no app job
 * reaches it (the coroutine exception handler lookup; the report itself is in ArticleParserCases).
 */
public final class AppUtils2Cases {
    /**
     * If no handler is found, the exception goes straight to ArticleParser. If the handler throws
     * a different exception, that one is wrapped in a RuntimeException with the original attached
     * as suppressed. If it rethrows the same exception, that exception is passed on unchanged.
     */
    public static final void handleCoroutineException(ExpressionNode context, Throwable exception) {
        Throwable causeException;
        try {
            ExceptionHandler handler = (ExceptionHandler) context.lookup(ConfigFlag.valueOne);
            if (handler != null) {
                handler.handleException(exception);
                return;
            }
        } catch (Throwable handlerException) {
            if (exception != handlerException) {
                causeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                ToastUtil.addSuppressed(causeException, exception);
            } else {
                causeException = exception;
            }
            ArticleParserCases.handleCoroutineException(context, causeException);
            return;
        }
        ArticleParserCases.handleCoroutineException(context, exception);
    }
}
