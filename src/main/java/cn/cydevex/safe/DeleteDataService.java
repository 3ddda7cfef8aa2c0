/*
 * Bound service that, on its one Binder call, kills the given process, deletes each given path
 * recursively, then stops itself and kills its own process.
 */
package cn.cydevex.safe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import java.util.List;

import app.util.FileUtils2;

public class DeleteDataService extends Service {
    private DeleteDataInterface.Stub binder = new DeleteDataInterface.Stub(){

        @Override
        public void deleteData(int pid, List paths) {
            // The target process is killed before its files are removed.
            Process.killProcess(pid);
            for(String path: (List<String>)paths){
                FileUtils2.deleteRecursively(path);
            }
            DeleteDataService.this.stopSelf();//先结束掉自己
            Process.killProcess(Process.myPid());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
