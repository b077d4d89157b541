package com.ralreza.prototype.network;

/** Receives the answer to a {@link NetModel} request, on a background thread. */
public interface NetCallback {
    void onSuccess(int code, String msg, byte[] data, String cacheKey);

    void onFailure(Exception e);
}
