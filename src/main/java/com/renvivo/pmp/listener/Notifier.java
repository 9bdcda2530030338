/*
 * Fans one incoming message out to every registered listener, with one fire method per kind of
 * message. A listener that implements EventListener gets the message converted by ConvertMessage
 * into a typed bean; any other listener is cast to MessageListener and gets the raw string. Each
 * fire method works on a copy of the list taken under its lock, so listeners can be added while a
 * delivery is running. Each walks that copy from the last-registered listener back to the first.
 */
package com.renvivo.pmp.listener;

import com.renvivo.pmp.api.EventListener;
import com.renvivo.pmp.api.MessageListener;
import com.renvivo.pmp.core.ConvertMessage;
import com.renvivo.pmp.entity.PMPException;

import java.util.ArrayList;

public class Notifier {
  /**
   * Holds listeners in registration order, and the list object itself is the monitor for
   * addListener and snapshot, so it must stay the same instance after construction.
   */
  private ArrayList listeners = null;

  public Notifier() {
    listeners = new ArrayList();
  }

  /**
   * A listener already in the list is ignored, so registering it twice still yields one call per
   * event. Adding takes the lock on the list; each fire method copies the list under that lock.
   */
  public void addListener(BaseListener listener) {
    synchronized (listeners) {
      if (!(listeners.contains(listener)))
        listeners.add(listener);
    }
  }

  /**
   * Returns a fresh copy so the fire loops iterate without holding the lock and do not see
   * listeners added during delivery.
   */
  private ArrayList snapshot() {
    synchronized (listeners) {
      return new ArrayList(listeners);
    }
  }

  public void fireOnConnectionStatusCallback(String message) {
    ArrayList listeners = snapshot();
    // Counts down from size-1 to 0: with A registered before B, B is notified first. An empty list
    // runs no iterations.
    for (int i = listeners.size() - 1; i >= 0; i--) {
      if (listeners.get(i) instanceof EventListener) {
        // A conversion failure or an exception from the listener is swallowed, so the remaining
        // listeners still get the message. The MessageListener call is not wrapped, so its
        // exception ends the loop and reaches the caller.
        try {
          ((EventListener) listeners.get(i))
              .connectionStatusCallback(ConvertMessage
                  .convertStatusMessage(message));
        } catch (Exception ex) {
        }

      } else
        ((MessageListener) listeners.get(i))
            .connectionStatusCallback(message);
    }
  }

  public void fireOnDebugCallback(String message) {
    ArrayList listeners = snapshot();
    for (int i = listeners.size() - 1; i >= 0; i--) {
      if (listeners.get(i) instanceof EventListener) {
        try {
          ((EventListener) listeners.get(i)).debugCallback(ConvertMessage
              .convertDebugMessage(message));
        } catch (Exception ex) {
        }
      } else
        ((MessageListener) listeners.get(i)).debugCallback(message);
    }
  }

  public void fireOnExceptionReturn(String message) {
    ArrayList listeners = snapshot();
    for (int i = listeners.size() - 1; i >= 0; i--) {
      if (listeners.get(i) instanceof EventListener) {
        try {
          ((EventListener) listeners.get(i)).exceptionCallback(ConvertMessage
              .convertExceptionMessage(message));
        } catch (Exception ex) {
        }
      } else
        ((MessageListener) listeners.get(i))
            .exceptionCallback(message);
    }
  }

  /**
   * Exceptions from the EventListener branch are caught inside the loop, so only the
   * MessageListener branch can let one out of this method.
   */
  public void fireOnReceiveLoginReturn(String message) throws PMPException {
    ArrayList listeners = snapshot();
    for (int i = listeners.size() - 1; i >= 0; i--) {
      if (listeners.get(i) instanceof EventListener) {
        try {
          ((EventListener) listeners.get(i)).loginCallback(ConvertMessage
              .convertLoginReturnMessage(message));
        } catch (Exception ex) {
        }
      } else
        ((MessageListener) listeners.get(i))
            .loginCallback(message);
    }
  }

  public void fireOnReceiveQueryReturn(String message) throws PMPException {
    ArrayList listeners = snapshot();

    for (int i = listeners.size() - 1; i >= 0; i--) {
      if (listeners.get(i) instanceof EventListener) {
        try {
          ((EventListener) listeners.get(i)).queryCallback(ConvertMessage
              .convertQueryReturnMessage(message));
        } catch (Exception ex) {
        }
      } else
        ((MessageListener) listeners.get(i)).queryCallback(message);
    }
  }

  public void fireOnReceiveSubReturn(
      String message) throws PMPException {
    ArrayList listeners = snapshot();
    for (int i = listeners.size() - 1; i >= 0; i--) {
      if (listeners.get(i) instanceof EventListener) {
        try {
          ((EventListener) listeners.get(i)).subscribeCallback(ConvertMessage
              .convertSubscribeReturnMessage(message));
        } catch (Exception ex) {
        }
      } else
        ((MessageListener) listeners.get(i))
            .subscribeCallback(message);
    }
  }

  public void fireOnSubscribeQueryConfirmCallback(
      String message) {
    ArrayList listeners = snapshot();
    for (int i = listeners.size() - 1; i >= 0; i--) {
      if (listeners.get(i) instanceof EventListener) {
        try {
          ((EventListener) listeners.get(i))
              .subscribeQueryConfirmCallback(ConvertMessage
                  .convertConfirmReturnMessage(message));
        } catch (Exception ex) {
        }
      } else
        ((MessageListener) listeners.get(i))
            .subscribeQueryConfirmCallback(message);
    }
  }
}
