package record;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvalia.daltenix.sqlite.model.PageRecordingScore;

import app.core.LocalScoreManager;

/**
 * The reader's locally stored recording scores of one book, keyed by page id, for the picture-book
 * reader. LocalScoreManager reads them from the score database.
 */
public class RecordScoreViewModel extends AndroidViewModel {
    private final MutableLiveData<LongSparseArray<PageRecordingScore>> scores = new MutableLiveData<>();

    public RecordScoreViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<LongSparseArray<PageRecordingScore>> getScores() {
        return scores;
    }

    public void loadScores(long bookId) {
        scores.setValue(LocalScoreManager.INSTANCE.getLocalScores(bookId));
    }
}
