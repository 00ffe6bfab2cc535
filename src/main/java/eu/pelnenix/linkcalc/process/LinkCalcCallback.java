/*
 * Defines the contract for one asynchronous SOAP call. A Request bundles the target address,
 * parameters, parser and callback, and callback() later receives a Result.
 */
package eu.pelnenix.linkcalc.process;

import eu.pelnenix.linkcalc.parsers.BaseParser;
import eu.pelnenix.linkcalc.request.BaseSoapParams;

public interface LinkCalcCallback<T> {
    public static class Request<T> {
        public String address;
        public BaseSoapParams params;
        public LinkCalcCallback<T> callback;
        public BaseParser<T> parser;
        public boolean isDotNet = true;
    }

    public static class Result<T> {
        public T item;
        public Throwable exception;

        /**
         * The one-argument constructors set either exception or item, never both. The no-argument
         * constructor leaves both null.
         */
        public Result(Throwable e) {
            exception = e;
        }

        public Result(T data) {
            item = data;
        }

        public Result() {
        }
    }

    public void callback(Result<T> data);
}
