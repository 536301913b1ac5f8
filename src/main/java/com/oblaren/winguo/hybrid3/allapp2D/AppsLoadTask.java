/*
 * AsyncTask that runs the onExecute step of its single TaskHandlers on the background thread, then
 * runs its onPostExecute step with the same handlers.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.os.AsyncTask;

class AppsLoadTask extends AsyncTask<TaskHandlers, Void, TaskHandlers> {
    protected TaskHandlers runInBackground(TaskHandlers... parameter) {
        TaskHandlers result = null;
        // Only exactly one handlers object is accepted; otherwise no step runs and null is
        // returned.
        if (parameter.length != 1) {
            return null;
        }
        parameter[0].onExecute.execute(this, parameter[0]);
        result = parameter[0];
        return result;
    }

    protected void handleResult(TaskHandlers result) {
        result.onPostExecute.execute(this, result);
    }

    @Override
    protected TaskHandlers doInBackground(TaskHandlers... parameter) {
        return runInBackground(parameter);
    }

    @Override
    protected void onPostExecute(TaskHandlers result) {
        handleResult(result);
    }
}
