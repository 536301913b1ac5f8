package com.oblaren.gfc.GBNetwork;

/**
 * GBHttpRequestHandler.execute calls these on its own thread in this order: onAccepted,
 * onResponseConfirm, onEntitySizeConfirm, onTransmissionBegin, then onTransmissionProgress per
 * chunk. It finishes with exactly one of onTransmissionEnd, onCanceled, onInterrupt or
 * onNetworkError. entitySize is -1 when the length is unknown. data is the same 4096-byte buffer
 * on every call, and only its first size bytes are valid, so copy them before returning.
 */
public interface GBHttpRequestCallBack {
    /**
     * Вызывается когда запрос принят для исполнения,
     * но ещё не посылался серверу
     *
     * @param callbackParam параметр, переданный при исполнении запроса
     */
    public void onAccepted(Object callbackParam);

    /**
     * Вызывается если запрос был отменён
     * (GBHttpRequestCanceller.isRequestCanceled вернул true)
     *
     * @param callbackParam параметр, переданный при исполнении запроса
     */
    public void onCanceled(Object callbackParam);

    /**
     * Вызывается при проверке размера принимаемых данных ответа на запрос (только перед приёмом данных)
     *
     * @param callbackParam параметр, переданный при исполнении запроса
     * @param entitySize    не больше 0x7FFFFFFF
     * @return true если транзакцию можно продолжить, будет получен пакет данных
     */
    public boolean onEntitySizeConfirm(Object callbackParam, long entitySize);

    /**
     * Вызывается если один из коллбеков подтверждения вернул false
     * и транзакция была прервана
     *
     * @param callbackParam параметр, переданный при исполнении запроса
     */
    public void onInterrupt(Object callbackParam);

    /**
     * Вызывается в случае невозможности принять ответ (ошибка подключения, ввода-вывода и т.п.)
     *
     * @param callbackParam параметр, переданный при исполнении запроса
     */
    public void onNetworkError(Object callbackParam);

    /**
     * Вызывается после получения результата (заголовка) ответа на запрос
     * (только перед приёмом данных)
     *
     * @param callbackParam параметр, переданный при исполнении запроса
     * @param response      - объект описывающий ответ на запрос (копия того что было получено в запросе)
     * @return true если транзакцию можно продолжить, будет получен пакет данных
     */
    public boolean onResponseConfirm(Object callbackParam, GBHttpResponse response);

    /**
     * Вызывается при начале трансфера данных
     *
     * @param callbackParam параметр, переданный при исполнении запроса
     */
    public void onTransmissionBegin(Object callbackParam);

    /**
     * Вызывается при успешном завершении трансфера данных
     *
     * @param callbackParam параметр, переданный при исполнении запроса
     */
    public void onTransmissionEnd(Object callbackParam);

    /**
     * Вызывается каждый раз при принятии очередного пакета данных в запросе
     *
     * @param callbackParam параметр, переданный при исполнении запроса
     * @param data          данные пакета
     * @param size          размер данных (их количество)
     * @return true если транзакцию можно продолжить, будет получен очередной пакет данных
     */
    public boolean onTransmissionProgress(Object callbackParam, byte[] data, long size);
}
