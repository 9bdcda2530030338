/*
 * Adapts an SLF4J Logger to AbstractLogger by forwarding every level check and logging call
 * unchanged to the wrapped logger. The name comes from the wrapped logger at construction, and
 * each override passes its message pattern, arguments or throwable straight through, so
 * formatting, level filtering and output are decided by the SLF4J binding.
 */
package unnamed;

import org.slf4j.Logger;

public final class Slf4jLoggerAdapter extends AbstractLogger {
  /**
   * Transient, so default Java serialization does not write it and a deserialized instance would
   * hold null here.
   */
  public final transient Logger logger;

  public Slf4jLoggerAdapter(Logger logger) {
    // getName runs before the assignment, so a null logger fails here with NullPointerException.
    super(logger.getName());
    this.logger = logger;
  }

  @Override
  public final void warn(String msg, Object arg0, Object arg1) {
    this.logger.warn(msg, arg0, arg1);
  }

  @Override
  public final void warn(String msg, Object arg0) {
    this.logger.warn(msg, arg0);
  }

  @Override
  public final void warn(String msg, Throwable t) {
    // Throwable overloads log the exception and its stack trace instead of substituting it into
    // the message.
    this.logger.warn(msg, t);
  }

  @Override
  public final void trace(String msg, Object arg0, Object arg1) {
    this.logger.trace(msg, arg0, arg1);
  }

  @Override
  public final void trace(String msg, Object arg0) {
    this.logger.trace(msg, arg0);
  }

  @Override
  public final void trace(String msg, Throwable t) {
    this.logger.trace(msg, t);
  }

  @Override
  public final void info(String msg) {
    this.logger.info(msg);
  }

  @Override
  public final void info(String msg, Object arg0, Object arg1) {
    this.logger.info(msg, arg0, arg1);
  }

  @Override
  public final boolean isWarnEnabled() {
    return this.logger.isWarnEnabled();
  }

  @Override
  public final void error(String msg, Object arg0, Object arg1) {
    this.logger.error(msg, arg0, arg1);
  }

  @Override
  public final void error(String msg, Object arg0) {
    this.logger.error(msg, arg0);
  }

  @Override
  public final boolean isInfoEnabled() {
    return this.logger.isInfoEnabled();
  }

  @Override
  public final boolean isErrorEnabled() {
    return this.logger.isErrorEnabled();
  }

  @Override
  public final void debug(String msg) {
    this.logger.debug(msg);
  }

  @Override
  public final void debug(String msg, Object arg0, Object arg1) {
    this.logger.debug(msg, arg0, arg1);
  }

  @Override
  public final void debug(String msg, Object arg0) {
    this.logger.debug(msg, arg0);
  }

  @Override
  public final void error(String msg, Throwable t) {
    this.logger.error(msg, t);
  }

  @Override
  public final void warn(String msg) {
    this.logger.warn(msg);
  }

  @Override
  public final void debug(String msg, Throwable t) {
    this.logger.debug(msg, t);
  }

  @Override
  public final void error(String msg) {
    this.logger.error(msg);
  }

  @Override
  public final void debug(String msg, Object ... args) {
    // The array goes to SLF4J's varargs method, which fills {} placeholders in order and treats a
    // trailing extra Throwable as the logged exception.
    this.logger.debug(msg, args);
  }

  @Override
  public final void error(String msg, Object ... args) {
    this.logger.error(msg, args);
  }

  @Override
  public final boolean isTraceEnabled() {
    return this.logger.isTraceEnabled();
  }

  @Override
  public final boolean isDebugEnabled() {
    return this.logger.isDebugEnabled();
  }

  @Override
  public final void warn(String msg, Object ... args) {
    this.logger.warn(msg, args);
  }
}
