/*
 * One list adapter serving four row types, chosen by kind. Kind 0 shows Category names, 1 Contact
 * names, 2 Group names, and any other value the label field of Label elements, each in the
 * descOrga text of the same organisme_layout row. The constructors store kind and items and set
 * the inflater that kind's branch of getView uses. getCount, getItem and getView all switch on
 * kind and cast items to the matching type. Each row keeps its text view in a holder stored as the
 * view's tag, and any exception while binding is caught and the view returned as it stands.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fr.welnobex.R;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Category;
import app.model.Contact;
import app.model.Group;
import app.model.Label;

import java.util.ArrayList;
import java.util.List;

public final class TypedListAdapter extends ArrayAdapter<Object> {

    /**
     * Each adapter keeps its own inflaters, so none outlives the screen that made it.
     */
    public LayoutInflater organismeInflater;
    public LayoutInflater stationInflater;
    public LayoutInflater planningInflater;
    public LayoutInflater defaultInflater;
    /**
     * getCount, getItem and getView read items directly rather than going through the parent.
     */
    public List items;
    // selects which item type and inflater this adapter instance uses
    public final int kind;

    /**
     * Sets kind, items and every inflater.
     */
    public TypedListAdapter(Context context, int viewResourceId, List objects, int style) {
        // The elements of objects must match the type kind expects, since later reads cast by
        // kind.
        super(context, viewResourceId, objects);
        kind = style;
        items = objects;
        organismeInflater = stationInflater = planningInflater = defaultInflater = LayoutInflater.from(context);
    }

    /**
     * items is assigned inside each try before getSystemService, so it is set even if that lookup
     * throws.
     */
    public TypedListAdapter(AppCompatActivity context, int viewResourceId, ArrayList objects, int style) {
        super(context, viewResourceId, objects);
        this.kind = style;
        // Style 2 sets planningInflater and every other style sets organismeInflater, stationInflater
        // and defaultInflater. An exception from getSystemService is swallowed and leaves them null.
        switch (style) {
            case 2:
                try {
                    items = objects;
                    planningInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                } catch (Exception ignored) {
                }
                // Returning here keeps the style 2 branch from running into the default branch.
                return;
            default:
                try {
                    items = objects;
                    organismeInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    stationInflater = organismeInflater;
                    defaultInflater = organismeInflater;
                } catch (Exception ignored) {
                }
        }
    }

    @Override
    public int getCount() {
        // Kinds 0 and 1 read size without a null check, so items must be set. Kind 2 and the rest
        // return 0 for a null list.
        return switch (kind) {
            // The cast is unchecked and by erasure only tests for ArrayList, so any ArrayList
            // passes whatever it holds, while a List of another class throws ClassCastException
            // here.
            case 0 -> asArrayList(items).size();
            case 1 -> asArrayList(items).size();
            case 2 -> asArrayList(items) != null ? asArrayList(items).size() : 0;
            default -> items != null ? items.size() : 0;
        };
    }

    @Override
    public Object getItem(int position) {
        return switch (kind) {
            case 0 -> asArrayList(items).get(position);
            case 1 -> asArrayList2(items).get(position);
            case 2 -> asArrayList3(items).get(position);
            default -> items.get(position);
        };
    }

    @NonNull
    @Override
    public View getView(int position, View oldView, @NonNull ViewGroup parent) {
        return switch (kind) {
            case 0 -> {
                View newView = oldView;
                try {
                    OrganismeHolder holder;

                    // A null oldView means a fresh row: inflate it, find the text view once and
                    // store the holder in the tag; a recycled row reuses its tag, and the cast
                    // assumes that row was made by this same kind.
                    if (null == oldView) {
                        newView = organismeInflater.inflate(
                                R.layout.organisme_layout, null);
                        holder = new OrganismeHolder();
                        holder.descriptionView = newView
                                .findViewById(R.id.descOrga);
                        newView.setTag(holder);
                    } else {
                        holder = (OrganismeHolder) oldView.getTag();
                    }

                    // A null inflater, a wrong tag type or an element of another type throws here
                    // and is caught below.
                    holder.descriptionView.setText(asArrayList(items).get(position).name);
                    yield newView;
                } catch (Exception e) {
                    // On failure the row is returned as far as it got: a recycled view keeps its
                    // old text, and if inflation never completed this is oldView itself, which may
                    // be null.
                    yield newView;
                }
            }
            case 1 -> {
                View newView = oldView;
                try {
                    ItemHolder holder;

                    // Kind 1 mirrors kind 0 with ItemHolder, stationInflater and Contact names.
                    if (null == oldView) {
                        newView = stationInflater.inflate(
                                R.layout.organisme_layout, null);
                        holder = new ItemHolder();
                        holder.textView = newView
                                .findViewById(R.id.descOrga);
                        newView.setTag(holder);
                    } else {
                        holder = (ItemHolder) oldView.getTag();
                    }

                    holder.textView.setText(asArrayList2(items).get(position).name);
                    yield newView;
                } catch (Exception e) {
                    yield newView;
                }
            }
            case 2 -> {
                View newView = oldView;
                try {
                    LabelHolder holder;

                    if (null == oldView) {
                        // planningInflater is set only by the context constructor or by the
                        // activity constructor with style 2.
                        newView = planningInflater.inflate(
                                R.layout.organisme_layout, null);
                        holder = new LabelHolder();
                        holder.labelView = newView
                                .findViewById(R.id.descOrga);
                        newView.setTag(holder);
                    } else {
                        holder = (LabelHolder) oldView.getTag();
                    }

                    holder.labelView.setText(asArrayList3(items).get(position).name);
                    yield newView;
                } catch (Exception e) {
                    yield newView;
                }
            }
            // Any other kind, including 3 and negative values, binds Label elements.
            default -> {
                View newView = oldView;
                try {
                    LabelHolder holder;
                    if (null == oldView) {
                        newView = defaultInflater.inflate(
                                R.layout.organisme_layout, null);
                        holder = new LabelHolder();
                        holder.labelView = newView
                                .findViewById(R.id.descOrga);
                        newView.setTag(holder);
                    } else {
                        holder = (LabelHolder) oldView.getTag();
                    }
                    // Here the cast applies to each element, so an element of another type fails
                    // at this line and is caught.
                    holder.labelView.setText(((Label) items.get(position)).label);
                    yield newView;
                } catch (Exception e) {
                    yield newView;
                }
            }
        };
    }

    /**
     * Unchecked casts used by the kind switches; only the ArrayList part is checked at runtime.
     */
    private ArrayList<Category> asArrayList(List t) {
        return (ArrayList<Category>) t;
    }

    private ArrayList<Contact> asArrayList2(List t) {
        return (ArrayList<Contact>) t;
    }

    private ArrayList<Group> asArrayList3(List t) {
        return (ArrayList<Group>) t;
    }
}
