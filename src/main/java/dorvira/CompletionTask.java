package dorvira;

/**
 * Runs the compound edit of interval settings and inserted clones on the event thread.
 */
class CompletionTask implements Runnable
{ final CompoundEdit command;
  final SeriesFitPanel owner;

  CompletionTask(SeriesFitPanel owner, CompoundEdit command)
  { this.owner = owner;
    this.command = command;
  }

  @Override
  public void run()
  { command.execute();
  }
}
