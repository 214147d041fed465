/*
 * Observer contract: subscribers register and unregister, and notifySubscriber pushes updates to
 * them.
 */
package com.calredex.zushouji;

public interface DataSetSubject {
    void registerSubscriber(DataSetSubscriber registerSubscriber);

    void notifySubscriber();

    void removeSubscriber(DataSetSubscriber subscriber);
}
