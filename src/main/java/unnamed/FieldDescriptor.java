package unnamed;

public interface FieldDescriptor {
   int getElementCount();

   FieldDescriptor getElement(int index);
}
