package belvaria;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * SwingWorker
 */
class Task extends SwingWorker<Void, Void> {

	/**
	 * The worker only touches the progress bar from the background thread and never reports any
	 * progress value.
	 */
	JProgressBar pb;

	public Task(JProgressBar _jPBar) {
		pb = _jPBar;
	}

	/*
	 * Main task. Executed in background thread.
	 */
	@Override
	public Void doInBackground() {
            pb.repaint();
            System.out.println("coucou");
        return null;
	}

	/*
	 * Executed in event dispatching thread
	 */
	@Override
	public void done() {
	}

	void setProgressBar(JProgressBar _pb) {
		pb = _pb;
	}
}
