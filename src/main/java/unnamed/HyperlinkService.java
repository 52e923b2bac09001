/*
 * Creates file, URL and model hyperlinks on an owner and deletes them, converting between the API
 * `IHyperlink` and the internal `Hyperlink`. Each create method fills a new `Hyperlink`, registers
 * it through `HyperlinkUtil.addHyperlink`, and wraps it with `ModelElementFactory`. Deletion
 * unwraps the `HyperlinkImpl` and reads the owner's current hyperlink list. It then finds the
 * matching entry's position and removes that single index. `BadTransactionException` becomes an
 * `InvalidEditingException` keyed "badTransaction", and any other failure becomes one keyed
 * "hasException".
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;

import java.util.List;

public class HyperlinkService {
	public static IHyperlink createFileHyperlink(IExObservable owner,
			String name, String path, String description)
			throws InvalidEditingException {
		try {
			Hyperlink hyperlink = new Hyperlink();
			// The type string is the only thing that distinguishes the three create methods
			// besides how name and path are filled.
			hyperlink.setType("file");
			hyperlink.setOwner(owner);
			hyperlink.setName(name);
			hyperlink.setPath(path);
			hyperlink.setComment(description);

			HyperlinkUtil.addHyperlink(hyperlink);

			return ModelElementFactory.getInstance().toHyperlink(hyperlink);
		} catch (BadTransactionException e) {
			// This catch must stay ahead of the generic `Exception` catch, so that transaction
			// problems keep their own error key.
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException",
					"An exception has occurred.");
		}
	}

	public static IHyperlink createUrlHyperlink(IExObservable owner,
			String name, String description) throws InvalidEditingException {
		try {
			Hyperlink hyperlink = new Hyperlink();
			hyperlink.setType("url");
			hyperlink.setOwner(owner);
			hyperlink.setName(name);
			// URL links store an empty path rather than null, so `findIndex` can later call
			// `equals` on it.
			hyperlink.setPath("");
			hyperlink.setComment(description);

			HyperlinkUtil.addHyperlink(hyperlink);

			return ModelElementFactory.getInstance().toHyperlink(hyperlink);
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException",
					"An exception has occurred.");
		}
	}

	public static IHyperlink createModelHyperlink(IExObservable owner,
			IElement modelElement, String description)
			throws InvalidEditingException {
		try {
			Hyperlink hyperlink = new Hyperlink();
			hyperlink.setType("model");
			hyperlink.setOwner(owner);
			// A model link is named by the target element's id, so a null `modelElement` fails
			// here and is reported as "hasException".
			hyperlink.setName(modelElement.getId());
			hyperlink.setPath("");
			hyperlink.setComment(description);

			HyperlinkUtil.addHyperlink(hyperlink);

			return ModelElementFactory.getInstance().toHyperlink(hyperlink);
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException",
					"An exception has occurred.");
		}
	}

	public static void deleteHyperlink(IHyperlink hyperlink)
			throws InvalidEditingException {
		try {
			// Only hyperlinks created by this API are `HyperlinkImpl`; any other implementation
			// fails the cast and surfaces as "hasException".
			Hyperlink jHyperlink = ((HyperlinkImpl) hyperlink).hyperlink();
			IExObservable owner = jHyperlink.getOwner();
			List seq = HyperlinkUtil.getHyperlinks(owner);
			// Removes exactly one index, and passes the list size read just above.
			HyperlinkUtil.removeHyperlinks(
					owner,
					toIndexArray(jHyperlink, seq),
					seq.size());
		} catch (BadTransactionException e) {
			throw new InvalidEditingException("badTransaction",
					"Transaction should be set.");
		} catch (Exception ex) {
			throw new InvalidEditingException("hasException",
					"An exception has occurred.");
		}
	}

	private static int[] toIndexArray(Hyperlink hyperlink, List seq) {
		int[] indexArray = new int[1];
		indexArray[0] = findIndex(hyperlink, seq);
		return indexArray;
	}

	/**
	 * Returns the first entry whose owner is the same object and whose type, name, path and
	 * comment are equal, or -1 if none match. With duplicate links, the earliest one is chosen.
	 * Example: two identical URL links at positions 0 and 3 always yield 0.
	 */
	private static int findIndex(Hyperlink hyperlink, List seq) {
		for (int i = 0; i < seq.size(); i++) {
			Hyperlink item = (Hyperlink) seq.get(i);
			if (hyperlink.getOwner() == item.getOwner()
					&& hyperlink.getType().equals(item.getType())
					&& hyperlink.getName().equals(item.getName())
					&& hyperlink.getPath().equals(item.getPath())
					&& hyperlink.getComment().equals(item.getComment())) {
				return i;
			}
		}
		return -1;
	}
}
