/*
 * Queues contact-provider operations and applies them together as one batch on the contacts
 * authority. Callers add operations, may check size or clear, then call execute, which skips the
 * call when nothing is queued.
 */
package org.tornerex.program.android.sync.steam;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class BatchOperation {

  ArrayList<ContentProviderOperation> contentOperations;

  ContentResolver contentResolver;

  public BatchOperation(Context context, ContentResolver contentResolver) {
    this.contentResolver = contentResolver;
    contentOperations = new ArrayList<ContentProviderOperation>();
  }

  public void add(ContentProviderOperation operation) {
    contentOperations.add(operation);
  }

  public void clear() {
    contentOperations.clear();
  }

  public void execute() {
    int size = contentOperations.size();
    if (size == 0) {
      return;
    }

    // Any failure from applyBatch is caught, and the queue is emptied below either way, so a batch
    // that fails is dropped rather than kept for another try.
    try {
      contentResolver.applyBatch(ContactsContract.AUTHORITY, contentOperations);
    }
    catch (Throwable t) {
    }

    contentOperations.clear();
  }

  public int size() {
    return contentOperations.size();
  }

}
