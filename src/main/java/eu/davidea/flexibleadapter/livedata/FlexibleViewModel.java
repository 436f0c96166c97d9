package eu.davidea.flexibleadapter.livedata;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Defines an abstract ViewModel which grabs the {@code Source} object, maps it to List of FlexibleItem objects,
 * ready to be consumed by the Adapter.
 * <p>
 * This implementation uses the {@link LiveData} objects to keep the data items up to date.
 *
 * @param <Source>       the entity we receive
 * @param <FlexibleItem> the FlexibleItem result
 * @param <Identifier>   the entity's identifier
 */
@SuppressWarnings("WeakerAccess")
public abstract class FlexibleViewModel<Source, FlexibleItem, Identifier> extends ViewModel {

    /**
     * Starts with no value, so liveItems emits nothing until loadSource is first called.
     */
    @NonNull
    protected MutableLiveData<Identifier> identifier = new MutableLiveData<>();
    /**
     * switchMap drops the previous source each time the identifier changes and follows getSource
     * for the new one. This runs only while liveItems has an active observer.
     */
    protected LiveData<List<FlexibleItem>> liveItems = Transformations.switchMap(identifier, new Function<Identifier, LiveData<List<FlexibleItem>>>() {
        @Override
        public LiveData<List<FlexibleItem>> apply(Identifier identifier_) {
            return Transformations.map(getSource(identifier_), new Function<Source, List<FlexibleItem>>() {
                @Override
                public List<FlexibleItem> apply(Source source) {
                    // An invalid source re-emits the last list instead of mapping. Before any
                    // valid mapping that list is null. liveItems is read lazily here, so the field
                    // is assigned by then.
                    return isSourceValid(source) ? map(source) : liveItems.getValue();
                }
            });
        }
    });

    /**
     * Gets the liveData items to observe, which are the mapped data di the source.
     *
     * @return the live data of FlexibleItems
     */
    @NonNull
    public LiveData<List<FlexibleItem>> getLiveItems() {
        return liveItems;
    }

    /**
     * Establishes a new {@code identifier}, thus the link between the new {@code Source}
     * and {code FlexibleItems}.
     * <p><b>Note:</b>
     * The {@code liveItems} instance will be updated only when this method changes the key.</p>
     *
     * @param identifier_ the identifier to use for the new {@code Source}
     */
    public void loadSource(@NonNull Identifier identifier_) {
        // An equal identifier is ignored, so getSource is not requested again for the same key.
        // setValue must run on the main thread, and a null identifier throws on equals.
        if (!identifier_.equals(identifier.getValue())) {
            identifier.setValue(identifier_);
        }
    }

    /**
     * This method is responsible to retrieve the {@link LiveData} object based on the passed {@code identifier}.
     * <br>Note that a correct source is: not be null and different from the one already set.
     *
     * @param identifier_ the key used to identify {@code Source}
     * @return the source for the items to map
     */
    @NonNull
    protected abstract LiveData<Source> getSource(@NonNull Identifier identifier_);

    /**
     * Checks if the newly added source is valid. In few cases a null source or a method that
     * returns intermediately a null source occurred, so implementors may check the passed source
     * is valid and proceed in mapping otherwise not.
     *
     * @param source the source to check
     * @return true if the source is valid, false otherwise
     */
    protected abstract boolean isSourceValid(@Nullable Source source);

    /**
     * Maps the source into a list of FlexibleItems.
     * <p><b>Note:</b> This method is triggered when a new identifier is set.</p>
     *
     * @param source the source to map
     * @return the list of mapped items
     */
    @MainThread
    protected abstract List<FlexibleItem> map(@NonNull Source source);
}
