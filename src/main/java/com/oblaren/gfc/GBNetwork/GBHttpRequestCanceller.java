package com.oblaren.gfc.GBNetwork;

/**
 * Реализация отмены (по требованию) запроса
 * <p/>
 * Значения этого класса НЕ являются CONST для каждого объекта этого класса
 */
public interface GBHttpRequestCanceller {
    /**
     * Polled on the executing thread several times per request, including before every read of
     * 4096 bytes.
     */
    public boolean isRequestCanceled();
}
