/*
 * Wraps an outcome as a status plus optional data, message and error code, all fixed at
 * construction. The shared `Companion` factory builds the three states: success and loading carry
 * data with no message or code, and error carries a message and code with no data. Equality and
 * hashing cover all four fields.
 */
package app.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Result<T> {
    public final T data;
    public final Integer errorCode;
    public final String message;
    public final Status status;
    /**
     * Single static factory instance. Its marker constructor ignores the argument and delegates to
     * the no-argument one.
     */
    public static final Factory Companion = new Factory(null);

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        // Default-argument bridge: bit 0 of the mask means no data was passed.
        public static Result loading$default(Factory factory, Object data, int mask, Object ignored) {
            // With mask 1 the passed data is discarded and `loading(null)` is built. With mask 0
            // the given data is kept.
            if ((mask & 1) != 0) {
                data = null;
            }
            return factory.loading(data);
        }

        public final <T> Result<T> error(String message, int errorCode) {
            Intrinsics.checkNotNullParameter(message, "message");
            // The code is boxed into an `Integer`, so `getErrorCode()` is non-null only for
            // results built by this method or by the constructor with a code.
            return new Result<>(Status.ERROR, null, message, Integer.valueOf(errorCode));
        }

        public final <T> Result<T> loading(T data) {
            return new Result<>(Status.LOADING, data, null, null);
        }

        public final <T> Result<T> success(T data) {
            return new Result<>(Status.SUCCESS, data, null, null);
        }
    }

    public enum Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    public Result(Status status, T data, String message, Integer errorCode) {
        // Only the status is required. Data, message and error code may each be null.
        Intrinsics.checkNotNullParameter(status, "status");
        this.status = status;
        this.data = data;
        this.message = message;
        this.errorCode = errorCode;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Result)) {
            return false;
        }
        Result result = (Result) obj;
        // Each field is compared with null-tolerant equality. The raw cast ignores the type
        // argument, so two results with null data compare equal even when declared with different
        // `T`.
        return Intrinsics.areEqual(this.status, result.status) && Intrinsics.areEqual(this.data, result.data) && Intrinsics.areEqual(this.message, result.message) && Intrinsics.areEqual(this.errorCode, result.errorCode);
    }

    public final T getData() {
        return this.data;
    }

    public final Integer getErrorCode() {
        return this.errorCode;
    }

    public final String getMessage() {
        return this.message;
    }

    public final Status getStatus() {
        return this.status;
    }

    public int hashCode() {
        Status status = this.status;
        int hashCode = (status != null ? status.hashCode() : 0) * 31;
        T t = this.data;
        int hashCode2 = t != null ? t.hashCode() : 0;
        String str = this.message;
        int hashCode3 = str != null ? str.hashCode() : 0;
        Integer num = this.errorCode;
        // The fields are folded as ((s*31 + d)*31 + m)*31 + e, with 0 for a null field and int
        // overflow wrapping silently. For example, with s=1, d=2, a null message and e=5:
        // ((31+2)*31 + 0)*31 + 5 = 31718.
        return ((((hashCode + hashCode2) * 31) + hashCode3) * 31) + (num != null ? num.hashCode() : 0);
    }

    public String toString() {
        // Null fields print as the text `null`. The data is rendered through its own `toString`.
        StringBuilder sb = new StringBuilder();
        sb.append("ResultFetched(status=");
        sb.append(this.status);
        sb.append(", data=");
        sb.append(this.data);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", errorCode=");
        sb.append(this.errorCode);
        sb.append(")");
        return sb.toString();
    }
}
