/*
 * Behaviour-tree leaf that counts and logs each execution, failing on the first six runs and
 * succeeding from the seventh on.
 */
package com.norroren.valorandvictory.AITasks.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;

public class LoopUntilSuccess extends LeafTask {
    int count = 0;
    @Override
    public Status execute() {
        count += 1;
        Gdx.app.log("count:", "" + count);

        this.status = Status.RUNNING;

        // The count is never reset, so every run after the seventh also succeeds.
        if(count > 6){
            return Status.SUCCEEDED;
        }

        return Status.FAILED;
    }

    @Override
    protected Task copyTo(Task task) {
        return task;
    }
}
