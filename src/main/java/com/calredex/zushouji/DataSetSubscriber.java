/*
 * Callback that a DataSetSubject notifies with a vertical position value.
 */
package com.calredex.zushouji;

public interface DataSetSubscriber {
    void update(int yPosition);
}
