package com.oblaren.winguo.hybrid3.allapp2D;

/**
 * Holds the background step and the result step that AppsLoadTask runs.
 */
class TaskHandlers {
    TaskStep onExecute;
    TaskStep onPostExecute;
}
