/*
 * Holds a thread count that becomes a fixed-size pool.
 */
package ru.cysaria.comedy.service.loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Describes the thread pool of a LoaderThreadPoolIntentService.
 */
public class PoolConfigurator {

  private final int threadCount;

  PoolConfigurator(int threadCount) {
    this.threadCount = threadCount;
  }

  /**
   * A count of zero or less makes this throw IllegalArgumentException.
   */
  ExecutorService createExecutor() {
    return Executors.newFixedThreadPool(threadCount);
  }
}
