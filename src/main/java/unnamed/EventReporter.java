/*
 * Reporter that writes each event's payload to the inherited sink, tagged with the type EventTypes
 * maps to.
 */
package unnamed;

public final class EventReporter extends BaseEventReporter {
  public EventReporter() {}

  @Override
  public void reportEvent(int type, ReportedEvent flapperEvent) {
    EventWriter.write(sink, EventTypes.of(type), flapperEvent.toPayload());
  }

  public EventReporter(ReporterSource source) {
    super(source);
  }
}
